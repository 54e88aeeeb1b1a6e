package com.taltarex.h5;

public final class R {

	public static final class anim {
		public static final int slide_in = 0x7f050002;
		public static final int slide_out = 0x7f050003;
	}

	public static final class color {
		public static final int possible_result_points = 0x7f090019;
		public static final int result_view = 0x7f09001c;
		public static final int viewfinder_mask = 0x7f09002d;
	}

	public static final class drawable {
		public static final int app_icon = 0x7f020067;
		public static final int clear = 0x7f020068;
		public static final int clear_button_selector = 0x7f020069;
		public static final int crop__texture = 0x7f02006a;
		public static final int crop__tile = 0x7f02006b;
		public static final int dir_choose = 0x7f02006c;
		public static final int ic_launcher = 0x7f020076;
		public static final int pic_dir = 0x7f020077;
		public static final int picture_unselected = 0x7f020078;
		public static final int pictures_no = 0x7f020079;
		public static final int pictures_selected = 0x7f02007a;
		public static final int qrcode_scan_line = 0x7f02007b;
	}

	public static final class id {
		public static final int auto_focus = 0x7f0a0000;
		public static final int btn_cancel = 0x7f0a000e;
		public static final int btn_done = 0x7f0a000f;
		public static final int button1 = 0x7f0a0015;
		public static final int button_back = 0x7f0a0018;
		public static final int crop_image = 0x7f0a000c;
		public static final int decode = 0x7f0a0001;
		public static final int decode_failed = 0x7f0a0002;
		public static final int decode_succeeded = 0x7f0a0003;
		public static final int done_cancel_bar = 0x7f0a000d;
		public static final int encode_failed = 0x7f0a0004;
		public static final int encode_succeeded = 0x7f0a0005;
		public static final int id_bottom_ly = 0x7f0a00ff;
		public static final int id_choose_dir = 0x7f0a0100;
		public static final int id_dir_item_count = 0x7f0a00fd;
		public static final int id_dir_item_image = 0x7f0a00fb;
		public static final int id_dir_item_name = 0x7f0a00fc;
		public static final int id_gridView = 0x7f0a00fe;
		public static final int id_item_image = 0x7f0a00f8;
		public static final int id_item_select = 0x7f0a00f9;
		public static final int id_list_dir = 0x7f0a00fa;
		public static final int id_total_count = 0x7f0a0101;
		public static final int include1 = 0x7f0a0014;
		public static final int launch_product_query = 0x7f0a0006;
		public static final int preview_view = 0x7f0a0012;
		public static final int qrcode_bitmap = 0x7f0a0017;
		public static final int quit = 0x7f0a0007;
		public static final int restart_preview = 0x7f0a0008;
		public static final int result = 0x7f0a0016;
		public static final int return_scan_result = 0x7f0a0009;
		public static final int search_book_contents_failed = 0x7f0a000a;
		public static final int search_book_contents_succeeded = 0x7f0a000b;
		public static final int textview_title = 0x7f0a0019;
		public static final int title_btn_back = 0x7f0a0102;
		public static final int title_btn_ok = 0x7f0a0104;
		public static final int title_text = 0x7f0a0103;
		public static final int viewfinder_view = 0x7f0a0013;
	}

	public static final class layout {
		public static final int activity_crop = 0x7f040000;
		public static final int activity_crop_title = 0x7f040001;
		public static final int activity_qrcode_capture = 0x7f040003;
		public static final int activity_qrcode_main = 0x7f040004;
		public static final int activity_qrcode_title = 0x7f040005;
		public static final int yl_image_grid_item = 0x7f040042;
		public static final int yl_image_list_dir = 0x7f040043;
		public static final int yl_image_list_dir_item = 0x7f040044;
		public static final int yl_image_main = 0x7f040045;
		public static final int yl_image_title_bar = 0x7f040046;
	}

	public static final class raw {
		public static final int beep = 0x7f070000;
	}

	public static final class string {
		public static final int app_name = 0x7f0b009a;
		public static final int crop__cancel = 0x7f0b009b;
		public static final int crop__done = 0x7f0b009c;
		public static final int crop__pick_error = 0x7f0b009d;
		public static final int crop__saving = 0x7f0b009e;
		public static final int crop__wait = 0x7f0b009f;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f0c0000;
		public static final int AppTheme = 0x7f0c0001;
		public static final int CustomWindowTitleBackground = 0x7f0c0002;
		public static final int anim_popup_dir = 0x7f0c0004;
		public static final int titleBar = 0x7f0c000a;
	}

	public static final class xml {
		public static final int file_paths = 0x7f060000;
	}
}
