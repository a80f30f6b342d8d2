/*
 * Shared constants: message codes, path and file-suffix strings, key names, enums for camera,
 * stream and PTZ states, and parallel lookup tables for resolutions and numeric steps. Nothing
 * here holds logic; other classes read these values directly. The arrays are public and not final,
 * so any class can change their entries at run time.
 */
package com.renberio.camtechfpv;

public class ConstantValue {

    /**
     * Codes 100 to 106 are distinct consecutive ints; any new code must not reuse one of them.
     */
    public static final int MONITORED_STATUS_CHANGED = 100;
    public static final int CAMERA_STATISTIC = 101;
    public static final int SET_PARAMETERS_RESULT = 102;
    public static final int GET_PARAMETERS_RESULT = 103;
    public static final int GET_PROPERTISE_RESULT = 104;
    public static final int MONITORED_STATUS_RESULT = 105;
    public static final int PTZ_CONTROL_RESULT = 106;

    /**
     * 1048576 bytes; FileManageSys divides byte counts by this to report whole megabytes.
     */
    public static final long SIZE_M = 1024 * 1024;
    /**
     * Evaluates to 1024.
     */
    public static final int BIT_TO_BYTE = 8 * 128;

    /**
     * Four distinct values 0 to 3.
     */
    public static final int GUIDE_AP = 0;
    public static final int GUIDE_WPS = 1;
    public static final int GUIDE_LINE = 2;
    public static final int GUIDE_QRCODE = 3;

    public static final String ENCRYPTION = "encryption";

    public static final String REMEBER_PWD = "remeber_pwd";
    public static final String REMEBER_USERNAME = "remeber_username";

    /**
     * FilesActivity counts recordings by the .mov suffix (plus .mp4) and photos by SUFFIX_JPG; the
     * .avi and .3gp suffixes are not counted there.
     */
    public static final String SUFFIX_AVI = ".avi";
    public static final String SUFFIX_MOV = ".mov";
    public static final String SUFFIX_3GP = ".3gp";

    public static final String SUFFIX_JPG = ".jpg";

    public static final String IMAGE_PATH = "image_path";
    public static final String IMAGE_ID = "image_id";

    /**
     * Fixed absolute paths, unlike FileManageSys, which builds its folders from the external
     * storage directory; ConstantValue.DCIM_PATH and FileManageSys.DCIM_PATH are different
     * strings.
     */
    public static final String DCIM_PATH = "/mnt/sdcard/DCIM";
    public static final String SOSOCAM_PATH = "/mnt/sdcard/DCIM/UCCAM/";

    /**
     * Equal to Integer.MAX_VALUE, the largest positive int.
     */
    public static final int SEQ_MAX_VALUE = 0x7fffffff;//序号递增最大值

    public static final String SSID = "ssid";
    public static final String STR_SSID = "camera_ssid";
    public static final String STR_ID = "id";
    public static final String STR_STREAM = "stream";
    public static final String STR_USER = "user";
    public static final String STR_PWD = "pwd";
    public static final String STR_VERSION = "version";
    public static final String STR_MODEL = "model";
    public static final String STR_POSITION = "position";
    public static final String STR_UID = "uid";
    public static final String STR_ALIAS = "alias";
    public static final String STR_PATH = "path";
    public static final String STR_MODE = "mode";
    public static final String STR_SSL = "ssl";
    public static final String STR_REC_MSG = "rec_msg";
    public static final String STR_REC_MSG_BACKGROUND = "background_rec_msg";
    public static final String STR_WIFI_PWD = "wifi_pwd";
    public static final String STR_SET_INFO = "set_info";
    public static final String STR_DDNS_HOST = "ddns_host";
    public static final String STR_DDNS_PORT = "ddns_port";
    public static final String STR_INTERNET_MODE = "internet_mode";
    public static final String STR_MOBLE_RECONNABLE = "mobile_reconnable";
    public static final String STR_WIFI_RECONNABLE = "wifi_reconnable";
    public static final String STR_VIDEO_MODE = "video_mode";
    public static final String STR_NAME_LIST = "name_list";
    public static final String STR_VALUE_LIST = "value_list";
    public static final String STR_SHARPNESS = "sharpness";
    public static final String STR_BRIGHT = "brightness";
    public static final String STR_CONTRAST = "contrast";
    public static final String STR_HUE = "hue";
    public static final String STR_SATURATION = "saturation";

    public static final String STR_WIFI = "wifi";
    public static final String STR_SID = "sid";
    public static final String STR_GUIDE_TYPE = "guide";
    public static final String STR_TF_FILE = "tf_file";
    public static final String STR_VIDEO_SPEED_QUALITY = "video_speed_quality";

    public static final String STR_KEY = "key";

    public static final String STR_KEY_TYPE = "key_type";

    /**
     * Holds two names, each ended by a NUL character, so the string carries its own separators and
     * the trailing NUL.
     */
    public static final String STR_INIT_PROPERTIES = "model\0resolution_capability\0";

    public static final String STR_ACCOUNT_INFO = "account_info";
    public static final String STR_SEARCHED_INFO = "searched_info";
    public static final String STR_CAMERA = "camera";
    public static final String STR_ACCOUNT = "accout";
    public static final String STR_INTENT = "intent";
    public static final String STR_HOST = "host";
    public static final String STR_PORT = "port";
    public static final String STR_CLASS = "class";
    public static final String STR_TITLE = "title";
    public static final String WIFI_TEXT = "wifi_text";
    public static final String STR_MANUAL_ADD = "munual_add";

    public static final String STR_QR_INFO = "content";

    public static final String STR_BUFFER_TIMER = "buffer_time";

    public static final int AUDIO_BUF_SIZE = 50;
    /**
     * 320 * 50 / 25 = 640; changing AUDIO_BUF_SIZE scales this proportionally.
     */
    public static final int AUDIO_BUFFER_SIZE = 320 * AUDIO_BUF_SIZE / 25;


    /**
     * Eight entries, so an index into it must stay in 0..7.
     */
    public static int[] index_adjust = {-1, -1, -1, -1, 2, 4, 6, 8};
    /**
     * Eighty-nine ascending entries from 7 to 32767; any index into it must stay in 0..88.
     */
    public static int[] step_table = {
            7, 8, 9, 10, 11, 12, 13, 14, 16, 17,
            19, 21, 23, 25, 28, 31, 34, 37, 41, 45,
            50, 55, 60, 66, 73, 80, 88, 97, 107, 118,
            130, 143, 157, 173, 190, 209, 230, 253, 279, 307,
            337, 371, 408, 449, 494, 544, 598, 658, 724, 796,
            876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066,
            2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358,
            5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899,
            15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767};

    //分辨率信息
    public static int[][] width_heigth_talble = {{128, 96},

            {160, 112}, {160, 120}, {176, 114}, {320, 240},

            {352, 288}, {640, 480}, {704, 576}, {720, 576},

            {800, 600}, {1024, 768}, {1280, 720}, {256, 144},

            {384, 216}, {512, 288}, {640, 360}, {768, 432},

            {896, 504}, {1024, 576}, {1280, 960}};

    /**
     * These labels line up by index with width_heigth_talble, but some have stray spaces, so do not
     * parse these strings back into sizes.
     */
    public static String RESOLUTION_TABLE[] = {
            "128*96", "160*112", "160*120", "176 * 114", "320*240",
            "352*288", "640*480", "704*576", "720*576", "800*600",
            "1024*768", "1280*720", "256*144"," 384*216","512* 288 ", "640*360", "768*432", "896*504",
            "1024*576 ", "1280*960"};


    /**
     * Each entry is width times height for the same index, for example 640*480 = 307200.
     */
    public static int RESOLUTION_TABLE_INT[] = {
            12288, 17920, 19200, 20064, 76800,
            101376, 307200, 405504, 414720, 480000,
            786432, 921600, 36864,82944, 147456 ,230400 , 331776, 451584, 589824, 1228800
    };

    /**
     * Three labels in the same order as the VIDEO_CODEC constants.
     */
    public static String VIDEO_CODE_TABLE[] = {"MJPEG", "MPEG", "H264"};

    /**
     * Three model constants.
     */
    public enum CAMERA_MODEL {
        RC9264, RC2409M, RC2409H
    }
    /**
     * Same order as VIDEO_CODE_TABLE, so an ordinal maps to its label.
     */
    public enum VIDEO_CODEC {

            MJPG, MP4S, H264,

    }
    /**
     * Twelve constants, against twenty rows in width_heigth_talble, so an ordinal can index the
     * table, but rows 12 to 19 have no constant here.
     */
    public enum RESOLUTION {

            SQCIF, QQVGA_H112, QQVGA,QCIF,QVGA,

            CIF, VGA,D1_W704,D1, SVGA,

            XGA,H720P,

    }

    /**
     * Package-private, like CAMERA_SET_RESULT and ALARM_STATUS, so only classes in this package
     * can name it.
     */
    enum PLAY_STATUS {
        STOPPED, REQUESTING, PLAYING
    }

    enum CAMERA_SET_RESULT {
        SET_OK, SET_VERIFY_FAIL, SET_NO_PERMISSION, SET_PARAM_ERROR, SET_NO_RESPONE, SET_NET_ERROR
    }

    /**
     * Has a single constant.
     */
    public enum CAM_ERROR {
        ERROR_OK,
    }

    /**
     * Four connection states listed from disconnected to connected.
     */
    public enum CAMERA_STATUS {
        DISCONNECTED, CONNECTING, VERIFYING, CONNECTED
    }

    enum ALARM_STATUS {
        NONE, MOTION_DETECTING, TRIGGER_DETECTING, SOUND_DETECTING, TEMPERATURE_DETECTING, COMM_DETECTING
    }

    /**
     * Three ways of connecting.
     */
    public enum CAMERA_CONNECT_MODE {
        CONNECT_TO_CAMERA,
        CONNECT_BY_CAMERA,
        P2P
    }

    /**
     * Stop, move, patrol, preset, zoom, iris, IR, alarm output and focus commands, grouped by axis
     * or function; the ordinals depend on this order.
     */
    public enum PTZ_COMMAND {
        T_STOP, T_UP, T_DOWN,

        P_STOP, P_LEFT, P_RIGHT,

        PT_STOP, PT_UP_LEFT, PT_UP_RIGHT, PT_DOWN_LEFT, PT_DOWN_RIGHT, PT_CALIBRATION, PT_CENTER,

        T_PATROL, P_PATROL, TRACK_PATROL,

        SET_PRESET, GO_PRESET,

        Z_STOP, Z_WIDE, Z_TELE,

        I_STOP, I_OPEN, I_CLOSE,

        IR_SWITCH, ALARM_IOOUT,

        F_STOP, F_NEAR, F_FAR;

    }
}
