/*
 * Holds the app's shared constant values: endpoint paths that are appended to SERVER_URL to form
 * request URLs, string keys for passing values between screens or reading stored settings,
 * validation patterns, request codes and a few fixed settings. The only runtime work is the
 * SD_CARD lookup, which happens once when the class is first loaded. Callers build a full address
 * by plain concatenation, as in SERVER_URL + GET_ALL_MOIVE_COMMENT_URL for the comment list.
 */
package com.cybetix;

import android.os.Environment;

public class Constants {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String SERVER_URL = "https://api.cinema.example";
    public static final String GET_HOT_SCREEN_BY_LBS = "/api/android/MovieManage/GetHotScreeningForLBS";
    /**
     * MAX_NUM and MIN_NUM are key strings whose value equals their own name, like the other
     * upper-case keys further down; changing the text breaks any reader that stored or looks up
     * data under the old text.
     */
    public static final String MAX_NUM = "MAX_NUM";
    public static final String MIN_NUM = "MIN_NUM";
    /**
     * Matches 3 to 16 characters, each either a CJK ideograph from the two listed Unicode ranges
     * or a word character (letter, digit, underscore); the bound counts characters, so a name of
     * three ideographs passes while a two-letter name does not.
     */
    public static final String nameregex = "[\\u4E00-\\u9FA5\\uF900-\\uFA2D\\w]{3,16}";
    /**
     * An 11-digit number: a literal 1, then 3, 5 or 8, then exactly nine digits, so 13800000000
     * fits while 12800000000 fails on its second digit.
     */
    public static final String phoneregex = "[1][358]\\d{9}";
    /**
     * Six to sixteen word characters, so any space or punctuation mark makes a password fail.
     */
    public static final String passwordregex = "[\\w]{6,16}";
    public static final String IS_GUIDE = "IS_GUIDE";
    //FOR PHOTO
    // 拍照选择图片
    public static String[] items = new String[]{"选择本地图片", "拍照"};

    // 图片存储位置
    public final static String SD_CARD = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Starts with a slash so that SD_CARD + IMAGE_FILE_NAME names a file directly inside the
     * external storage root; SD_CARD is read from Environment.getExternalStorageDirectory() once,
     * at class load, and does not follow later storage changes.
     */
    public final static String IMAGE_FILE_NAME = "/personalImage.jpg";

    /*****
     *
     * GLOBAL CONST VALUE
     *****/
    public static final boolean DEBUG = true;
    /**
     * Fixed text: anything saved under this name is found again only while the value stays the
     * same.
     */
    public static final String SP_NAME = "LOVE_FOREPLAY";

    /*****
     *
     *  登陆注册
     *****/
    // LOGIN IN
    public static final String LOGIN_IMP = "/api/android/User/SignIn";
    /**
     * The paths from here on are relative to SERVER_URL, and the path text, not the constant's
     * name, decides which endpoint is reached; ADDORDER_IMP, for example, points to
     * User/AddFavorite.
     */
    public static final String ALLORDER_LIST_IMP = "/api/android/User/GetMyOrderList";
    public static final String ADDORDER_IMP = "/api/android/User/AddFavorite";
    public static final String DELETEORDER_IMP = "/api/android/User/RemoveFavorite";
    public static final String ALL_HOT_IMP = "/api/android/MovieManage/GetAllPopularity";
    public static final String ALL_CROWD_IMP = "/api/android/MovieManage/GetAllStartCrowdfunding";
    public static final String ALL_ANTIPODE_IMP = "/api/android/MovieManage/GetAllScreening";
    public static final String MYORDER_IMP = "/api/android/User/GetMyFavoriteList";
    public static final String MYANIPODE_IMP = "/api/android/User/GetMyScreeningList";
    public static final String WAITPAY_IMP = "/api/android/User/GetMyWaitPayMentList";
    public static final String PREPARECOMMENT_IMP = "/api/android/User/GetCommittingList";
    public static final String TICKET_PWD_IMP = "/api/android/User/GetTicketPwdList";
    public static final String LOCALLIST_IMP = "/api/android/MovieManage/GetAreaList";
    public static final String MOVIE_TYPE_IMP = "/api/android/MovieManage/GetMovieTypeList";
    /**
     * Holds the same path as MOVIE_TYPE_IMP, so both names reach the movie type list endpoint.
     */
    public static final String FILMLIST_IMP = "/api/android/MovieManage/GetMovieTypeList";
    public static final String FILTER_CINEMA_URL = "/api/android/CinemaManage/GetCinemaListByFilter";
    public static final String CINEMALIST_IMP = "/api/android/CinemaManage/GetAllCinema";
    public static final String DETAIL_CINEMALIST_IMP = "/api/android/CinemaManage/GetCinemaDetails";
    public static final String Detail_LAUANCH_CROWD = "/api/android/MovieManage/GetMovieDetails";
    /**
     * The _V2 and _v2 names point to the separate ForTwoVersion endpoints, kept alongside the
     * plain ones rather than replacing them.
     */
    public static final String Detail_LAUANCH_CROWD_V2 = "/api/android/MovieManage/GetMovieDetailsForTwoVersion";
    public static final String DETAIL_CINEMALIST_IMP_v2 = "/api/android/CinemaManage/GetCinemaDetailsForTwoDetails";
    /**
     * Same path as TICKET_PWD_IMP; either name reaches the ticket password list.
     */
    public static final String TICKETPWD_IMP = "/api/android/User/GetTicketPwdList";
    public static final String MOVIE_SEEK_IMP = "/api/android/MovieManage/GetFilterList";
    public static final String Detail_BEING_CROWD_v2 = "/api/android/MovieManage/GetScreeningDetailsForTwoVersion";
    public static final String Detail_BEING_CROWD = "/api/android/MovieManage/GetScreeningDetails";
    /**
     * These two spell the segment as lower-case cinemamanage, and the text is sent exactly as
     * written.
     */
    public static final String POST_CINEMA_LIST = "/api/android/cinemamanage/GetCinemaListByFilterForTwoVersion";
    public static final String GET_CINEMA_TYPE = "/api/android/cinemamanage/GetCinemaTypes";
    public static final String FORGET_PASSWORD_IMP = "/api/android/User/ForgetPwd";
    public static final String MODIFY_USERNAME_IMP = "/api/android/User/UpdateUserName";
    public static final String MODIFY_PASSWORD_IMP = "/api/android/User/ModifyPwd";
    public static final String HOME_REVIEW_IMP = "/api/android/MovieManage/GetHotStartCrowdfunding";
    public static final String FAKE_IMP = "/api/android/MovieManage/PayOrder";
    public static final String IDOMOVIE_IMP = "/api/android/MovieManage/SeeMovie";
    public static final String TICKET_SUCCEDD_IMP = "/api/android/MovieManage/GetTicketPw";
    public static final String HOME_ANTIPODE_IMP = "/api/android/MovieManage/GetHotScreening";
    public static final String SEARCHMOVIE_IMP = "/api/android/MovieManage/SearchMovieList";
    public static final String SEARCHCINEMA_IMP = "/api/android/CinemaManage/SearchCinemaList";

    /**
     * From here most upper-case values are keys rather than paths; USER_ID, for example, is the
     * key under which the logged-in user's id is read from stored settings, and an empty value
     * there means nobody is logged in.
     */
    public static final String MOVIEPLAY_DATE = "MOVIEPLAY_DATE";
    /**
     * Unlike its neighbours this is an endpoint path, to be appended to SERVER_URL.
     */
    public static final String CARUAL_IMP = "/api/android/MovieManage/GetSlideshowList";
    public static final String MOVIE_NAME = "MOVIE_NAME";
    public static final String MOVIE_PRICE = "MOVIE_PRICE";
    public static final String MOVIE_ID = "MOVIE_ID";
    public static final String THEATER_NAME = "THEATER_NAME";
    public static final String THEATER_ADDRESS = "THEATER_ADDRESS";
    public static final String SELECT_DATE = "SELECT_DATE";
    public static final String SELECT_TIME = "SELECT_TIME";
    public static final String USER_NAME = "USER_NAME";
    public static final String USER_ID = "USER_ID";
    public static final String USER_NUMBER = "USER_NUMBER";
    public static final String FEELING = "FEELING";
    /**
     * Request codes 0, 1 and 2 for startActivityForResult; they must stay distinct so a returned
     * result can be matched to the screen that was started, and the comment list uses
     * FIRST_REQUESTCODE when opening the comment editor.
     */
    public static final int FIRST_REQUESTCODE = 0;
    public static final int SECOND_REQUESTCODE = 1;
    public static final int THIRD_REQUESTCODE = 2;
    public static final String SEARCH_HISTORY = "SEARCH_HISTORY";
    public static final String PUBLISH_MOIVE_COMMENT_URL = "/api/android/MovieManage/CommitMovie";
    public static final String PUBLISH_CINEMA_COMMENT_URL = "/api/android/User/AddCommitCinema";
    /**
     * GET_ZHIFUBAO_URL and GET_WEIXIN_ZHIFU_URL are ints, not paths, so they cannot be appended to
     * SERVER_URL; only their values 1 and 0 tell them apart.
     */
    public static final int GET_ZHIFUBAO_URL = 1;

    public static final String GET_REFUNDING_LIST = "/api/android/User/GetMyRefundList";
    public static final String GET_THEME_ACTIVITY_LIST = "/api/android/MovieManage/GetThemeActivityList";
    public static final String REGISTER_IMP = "/api/android/User/SignUp";
    public static final String USERNAME_MODIFY = "USERNAME_MODIFY";
    public static final String UNLOAD_IMP = "/api/android/User/UploadPic";
    public static final String IDOANTIPODE_IMP = "/api/android/MovieManage/PointMapping";
    public static final String IMAGE_URL = "IMAGE_URL";
    /*** WEIXIN ZHIFU****/
    public static final String GET_PREPAY_ID_URL = "/api/android/MovieManage/DoPaying";
    public static final int GET_WEIXIN_ZHIFU_URL = 0;
    /**
     * Charset name in the form Java's charset lookups accept; those lookups ignore case, so
     * "utf-8" resolves to UTF-8.
     */
    public static final String CODE_TYPE = "utf-8";
    public static final String APP_VERSION = "/api/android/User/LatestVersion";
    /*****
     *
     *  注册
     *****/
    //REGISTER MESSAGE
    public static final String REGISTER_PHONE_IMP = "/api/android/User/SendValidateCode";
    //电影城评论
    public static final String GET_ALL_MOIVE_COMMENT_URL = "/api/android/CinemaManage/GetCinemaCommitList";
    /*****
     *
     *  提交订单
     *****/
    //FORM DETAIL TO COMMIT ORDER
    public static final String CrowdfundId = "CrowdfundId";
    /**
     * PeopleLeft, PeopleTotal and TimeLeft are keys whose text matches the constant name exactly,
     * mixed case included, unlike the upper-case keys above.
     */
    public static final String PeopleLeft = "PeopleLeft";
    public static final String PeopleTotal = "PeopleTotal";
    public static final String TimeLeft = "TimeLeft";
    //PLAY ORDER PARAMETER
    public static final String TicketPwd = "TicketPwd";
    public static final String OrderNumber = "OrderNumber";

    //WX-PLAY PARAMETER
    public static final String TicketNum = "TicketNum";
    public static final String TicketCount = "TicketCount";


    /**
     * Latitude, Longitude, District and ImageHead_Ur are keys as well; each value equals its name
     * as written, ImageHead_Ur included.
     */
    public static final String Latitude = "Latitude";
    public static final String Longitude = "Longitude";
    public static final String District = "District";
    public static final String ImageHead_Ur = "ImageHead_Ur";
}
