/*
 * Holds integer codes shared across the app: TYPE_ values 0 to 5 and MSG_ values 0 to 37. The MSG_
 * values serve as Handler message "what" codes, for example for the download thread to report
 * progress, errors and completion. The class keeps no state; its single instance exists only to be
 * fetched through getInstance.
 */
package cn.soltera.wc.shopapp.util;

public class DataBuffer {

	/**
	 * TYPE_ values 0 to 5 share numbers with MSG_ codes 0 to 5, so one switch cannot tell the two
	 * sets apart.
	 */
	public static final int TYPE_TOTAL = 0;

	public static final int TYPE_NO_OPEN = 1;

	public static final int TYPE_NO_PRIZE = 2;

	public static final int TYPE_PRIZED = 3;

	public static final int TYPE_CATCHING = 4;

	public static final int TYPE_ENDED = 5;

	public static final int MSG_NO_NETWORK = 0;

	public static final int MSG_UPDATE_CURRENT_DATE = 1;

	public static final int MSG_UPDATE_PROGRESS_BAR = 2;

	public static final int MSG_UPDATE_PROGRESS_TEXT = 3;

	public static final int MSG_UPDATE_LATEST_DATE = 4;

	public static final int MSG_BIND_BUTTONS = 5;

	public static final int MSG_DOWNLOAD_DATA = 6;

    public static final int MSG_FILL_VIEW = 7;

    public static final int MSG_NO_DATA = 8;

    public static final int MSG_ERROR = 9;

    public static final int MSG_TIMEOUT = 10;

    public static final int MSG_LOCAL_MEMORY_NOTENOUGH = 11;//手机内存不足

    public static final int MSG_SD_MEMORY_NOTENOUGH = 12;//SD内存不足

    /**
     * Declared before MSG_SDCARD_NOTMOUNT but numbered after it; every code from 0 to 37 is still
     * used exactly once, so a new code should take 38.
     */
    public static final int MESSAGETYPE_DOWNLOAD = 14; //下载文件处理事件

    public static final int MSG_SDCARD_NOTMOUNT = 13;

	public static final int MESSAGE_DOWNLOAD_END = 15;

    public static final int MSG_INTERPET_RUN = 16;

    public static final int MSG_JUDGE_UPDATE = 17;

    public static final int MSG_GET_PHONE_FROM_USER = 18;

    public static final int MSG_DOWNLOAD_CONTACTS = 19;

	public static final int MSG_DOWNLOAD_LOTTERY_CURRENT_INFO = 20;

	// 获取期次彩种相关信息
	public static final int MSG_UPDATE_DATA = 21;

	public static final int MSG_CHECK_LOGIN = 22;
	// 获取个人信息
	public static final int MSG_DOWNLOAD_USER_INFO = 23;

	// 注册
	public static final int MSG_REGISTER = 24;

	public static final int MSG_VALIDATE_USER_INFO = 25;

	public static final int MSG_RESET_PASSWORD = 26;

	public static final int MSG_RECHARGE_ORDER = 27;
	//充值结果
    public static final int MSG_RECHARGE_RESULT = 28;
    //查询银行卡信息
    public static final int MSG_SEARCH_BANK_INFO = 29;

    public static final int MSG_BAND_BANK_INFO = 30;

	public static final int MSG_USER_MONEY = 31;
    //取款
	public static final int MSG_DRAW_MONEY = 32;

	//查询用户彩票列表
	public static final int MSG_USER_LOTTERY = 33;
	//更改彩票出票状态
	public static final int MSG_CHANGE_USER_LOTTERY = 34;
	//更新彩票列表
	public static final int MSG_UPDATE_USER_LOTTERY = 35;
	//查询彩票详细号码
	public static final int MSG_USER_LOTTERY_DETAIL = 36;
	//竞猜彩票下注
	public static final int MSG_BET_LOTTERY = 37;


	/**
	 * Created eagerly when the class loads; the default constructor stays public.
	 */
	private static DataBuffer instance = new DataBuffer();

	public static DataBuffer getInstance() {
		return instance;
	}
}
