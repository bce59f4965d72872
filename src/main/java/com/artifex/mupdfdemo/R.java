package com.artifex.mupdfdemo;

public final class R {
    private R() {
    }

    public static final class animator {
        private animator() {
        }

        public static final int info;

        static {
            info = 2130837507;
        }
    }

    public static final class color {
        private color() {
        }

        public static final int busy_indicator;
        public static final int button_normal;
        public static final int button_pressed;
        public static final int canvas;
        public static final int page_indicator;
        public static final int seek_progress;
        public static final int seek_thumb;
        public static final int text_border_focused;
        public static final int text_border_normal;
        public static final int text_border_pressed;
        public static final int text_normal;
        public static final int text_pressed;
        public static final int toolbar;

        static {
            busy_indicator = 2131034198;
            button_normal = 2131034202;
            button_pressed = 2131034203;
            canvas = 2131034205;
            page_indicator = 2131034440;
            seek_progress = 2131034479;
            seek_thumb = 2131034480;
            text_border_focused = 2131034512;
            text_border_normal = 2131034513;
            text_border_pressed = 2131034514;
            text_normal = 2131034515;
            text_pressed = 2131034516;
            toolbar = 2131034522;
        }
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int busy;
        public static final int button = 2131165372;
        public static final int darkdenim3 = 2131165465;
        public static final int ic_annot = 2131165530;
        public static final int ic_annotation = 2131165531;
        public static final int ic_arrow_left = 2131165534;
        public static final int ic_arrow_right = 2131165535;
        public static final int ic_arrow_up;
        public static final int ic_cancel = 2131165538;
        public static final int ic_check = 2131165541;
        public static final int ic_clipboard = 2131165544;
        public static final int ic_dir;
        public static final int ic_doc;
        public static final int ic_highlight = 2131165552;
        public static final int ic_link = 2131165557;
        public static final int ic_list = 2131165558;
        public static final int ic_magnifying_glass = 2131165559;
        public static final int ic_more = 2131165566;
        public static final int ic_pen = 2131165573;
        public static final int ic_print = 2131165574;
        public static final int ic_proof = 2131165575;
        public static final int ic_reflow = 2131165577;
        public static final int ic_select = 2131165580;
        public static final int ic_sep = 2131165581;
        public static final int ic_share = 2131165582;
        public static final int ic_strike = 2131165584;
        public static final int ic_trash = 2131165585;
        public static final int ic_underline = 2131165587;
        public static final int ic_updir = 2131165588;
        public static final int page_num = 2131165682;
        public static final int search = 2131165756;
        public static final int seek_progress = 2131165758;
        public static final int seek_thumb = 2131165759;
        public static final int tiled_background = 2131165814;

        static {
            busy = 2131165371;
            ic_arrow_up = 2131165536;
            ic_dir = 2131165547;
            ic_doc = 2131165548;
        }
    }

    public static final class id {
        private id() {
        }

        public static final int acceptButton = 2131296267;
        public static final int annotType;
        public static final int cancelAcceptButton = 2131296513;
        public static final int cancelAnnotButton = 2131296514;
        public static final int cancelDeleteButton = 2131296515;
        public static final int cancelMoreButton = 2131296516;
        public static final int cancelSearch = 2131296517;
        public static final int copyTextButton = 2131296582;
        public static final int deleteButton = 2131296595;
        public static final int deleteLabel = 2131296596;
        public static final int docNameText;
        public static final int editAnnotButton;
        public static final int highlightButton = 2131296708;
        public static final int icon;
        public static final int info;
        public static final int inkButton = 2131296729;
        public static final int linkButton;
        public static final int lowerButtons = 2131296841;
        public static final int moreButton;
        public static final int name;
        public static final int outlineButton;
        public static final int page;
        public static final int pageNumber;
        public static final int pageSlider;
        public static final int printButton = 2131296930;
        public static final int proofButton;
        public static final int reflowButton;
        public static final int searchBack;
        public static final int searchButton;
        public static final int searchForward;
        public static final int searchText;
        public static final int sepsButton;
        public static final int strikeOutButton = 2131297071;
        public static final int switcher;
        public static final int title;
        public static final int topBar0Main = 2131297125;
        public static final int topBar1Search = 2131297126;
        public static final int topBar2Annot = 2131297127;
        public static final int topBar3Delete = 2131297128;
        public static final int topBar4More = 2131297129;
        public static final int topBar5Accept = 2131297130;
        public static final int underlineButton = 2131297257;
        public static final int webview;

        static {
            annotType = 2131296343;
            docNameText = 2131296614;
            editAnnotButton = 2131296624;
            icon = 2131296715;
            info = 2131296728;
            linkButton = 2131296793;
            moreButton = 2131296860;
            name = 2131296884;
            outlineButton = 2131296909;
            page = 2131296911;
            pageNumber = 2131296912;
            pageSlider = 2131296913;
            proofButton = 2131296938;
            reflowButton = 2131296961;
            searchBack = 2131297012;
            searchButton = 2131297013;
            searchForward = 2131297014;
            searchText = 2131297015;
            sepsButton = 2131297033;
            switcher = 2131297077;
            title = 2131297118;
            webview = 2131297282;
        }
    }

    public static final class layout {
        private layout() {
        }

        public static final int buttons;
        public static final int main = 2131493021;
        public static final int outline_entry;
        public static final int picker_entry;
        public static final int print_dialog;
        public static final int textentry;

        static {
            buttons = 2131492924;
            outline_entry = 2131493076;
            picker_entry = 2131493082;
            print_dialog = 2131493083;
            textentry = 2131493145;
        }
    }

    public static final class string {
        private string() {
        }

        public static final int app_name;
        public static final int cannot_open_buffer;
        public static final int cannot_open_document;
        public static final int cannot_open_document_Reason;
        public static final int cannot_open_file_Path;
        public static final int choose_value;
        public static final int copied_to_clipboard;
        public static final int copy = 2131755404;
        public static final int copy_text;
        public static final int copy_text_to_the_clipboard = 2131755406;
        public static final int dismiss;
        public static final int document_has_changes_save_them_;
        public static final int draw_annotation;
        public static final int edit_annotations = 2131755512;
        public static final int enter_password;
        public static final int entering_reflow_mode;
        public static final int fill_out_text_field;
        public static final int format_currently_not_supported;
        public static final int highlight;
        public static final int ink;
        public static final int leaving_reflow_mode;
        public static final int more = 2131755745;
        public static final int no_further_occurrences_found;
        public static final int no_media_hint;
        public static final int no_media_warning;
        public static final int no_text_selected;
        public static final int not_supported;
        public static final int nothing_to_save;
        public static final int okay;
        public static final int outline_title = 2131755880;
        public static final int parent_directory;
        public static final int picker_title_App_Ver_Dir;
        public static final int print_failed;
        public static final int proof = 2131756046;
        public static final int save = 2131756127;
        public static final int search = 2131756138;
        public static final int search_backwards = 2131756141;
        public static final int search_document = 2131756142;
        public static final int search_forwards = 2131756143;
        public static final int searching_;
        public static final int select = 2131756160;
        public static final int select_text;
        public static final int separation = 2131756200;
        public static final int strike_out;
        public static final int text_not_found;
        public static final int toggle_links = 2131756360;
        public static final int toggle_reflow_mode = 2131756361;
        public static final int underline;
        public static final int version;

        static {
            app_name = 2131755124;
            cannot_open_buffer = 2131755256;
            cannot_open_document = 2131755257;
            cannot_open_document_Reason = 2131755258;
            cannot_open_file_Path = 2131755259;
            choose_value = 2131755301;
            copied_to_clipboard = 2131755403;
            copy_text = 2131755405;
            dismiss = 2131755470;
            document_has_changes_save_them_ = 2131755488;
            draw_annotation = 2131755504;
            enter_password = 2131755542;
            entering_reflow_mode = 2131755550;
            fill_out_text_field = 2131755580;
            format_currently_not_supported = 2131755603;
            highlight = 2131755645;
            ink = 2131755675;
            leaving_reflow_mode = 2131755701;
            no_further_occurrences_found = 2131755818;
            no_media_hint = 2131755824;
            no_media_warning = 2131755825;
            no_text_selected = 2131755833;
            not_supported = 2131755842;
            nothing_to_save = 2131755843;
            okay = 2131755851;
            parent_directory = 2131755884;
            picker_title_App_Ver_Dir = 2131755918;
            print_failed = 2131756019;
            searching_ = 2131756156;
            select_text = 2131756183;
            strike_out = 2131756275;
            text_not_found = 2131756322;
            underline = 2131756391;
            version = 2131756445;
        }
    }

    public static final class style {
        private style() {
        }

        public static final int AppBaseTheme;

        static {
            AppBaseTheme = 2131820552;
        }
    }
}
