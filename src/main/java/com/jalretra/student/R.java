package com.jalretra.student;

public final class R {
    private R() {}

public static final class color {

	private color() {}

		public static int header = 2131034203;
		public static int hint = 2131034206;
		public static int input_bg = 2131034207;
		public static int input_border = 2131034208;
		public static int pink = 2131034862;
		public static int semester = 2131034877;
		public static int table_line = 2131034884;
		public static int text = 2131034885;
		public static int white = 2131034888;
	}

public static final class drawable {

	private drawable() {}

		public static int cell_border = 2131165313;
		public static int info_card = 2131165331;
		public static int info_chip = 2131165332;
		public static int info_divider = 2131165333;
		public static int input_bg = 2131165334;
		public static int input_cursor = 2131165335;
		public static int logo_bg = 2131165336;
		public static int logo_hiigsi = 2131165337;
	}

public static final class id {

	private id() {}

		public static int error = 2131230875;
		public static int infoCard = 2131230915;
		public static int infoFaculty = 2131230916;
		public static int infoFullName = 2131230917;
		public static int infoId = 2131230918;
		public static int infoIdChip = 2131230919;
		public static int infoName = 2131230920;
		public static int infoProgram = 2131230921;
		public static int login = 2131230938;
		public static int logout = 2131230939;
		public static int password = 2131231037;
		public static int progress = 2131231047;
		public static int resultsBody = 2131231054;
		public static int server = 2131231085;
		public static int username = 2131231169;
		public static int web = 2131231177;
	}

public static final class layout {

	private layout() {}

		public static int activity_login = 2131427356;
		public static int activity_main = 2131427357;
		public static int activity_results = 2131427358;
	}

public static final class mipmap {

	private mipmap() {}

		public static int ic_launcher = 2131558400;
		public static int ic_launcher_foreground = 2131558401;
		public static int ic_launcher_round = 2131558402;
	}

public static final class string {

	private string() {}

		public static int api_base = 2131689500;
		public static int app_name = 2131689501;
		public static int portal_url = 2131689626;
	}

public static final class style {

	private style() {}

		public static int Theme_HiigsiStudent = 2131755559;
		public static int Widget_Hiigsi_EditText = 2131755834;
	}

public static final class xml {

	private xml() {}

		public static int network_security_config = 2131886080;
	}
}
