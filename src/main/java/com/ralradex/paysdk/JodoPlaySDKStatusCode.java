package com.ralradex.paysdk;

/**
 * 功能描述：<br>
 * 支付状态/初始化状态码。
 * <br>
 */
public class JodoPlaySDKStatusCode {

	/**
	 * 支付成功或者初始化成功
	 */
	public static final int SUCCESS                 		  = 0;

	/**
	 * 未完成支付/未进行登录。
	 */
	public static final int LOGIN_CLOSE 			  = 1;

	/**
	 * 初始化失败
	 */
	public static final int INIT_FAIL 				  = 2;

	/**
	 * 支付成功
	 */
	public static final int ORDER_SUCCESS 		      = 3;

	/**
	 * 支付失败
	 */
	public static final int ORDER_FAILED 			  = 4;

	/**
	 * 支付状态未知（支付结果未知）
	 */
	public static final int ORDER_EXCEPTION 		  = 5;

	/**
	 * JodoPlay服务器端支付成功（最终支付结果）
	 */
	public static final int SINGLE_GAME_ORDER_SUCCESS = 6;

	/**
	 * JodoPlay服务器端支付失败（最终支付结果）
	 */
	public static final int SINGLE_GAME_ORDER_FAILED  = 7;

	/**
	 * JodoPlay服务器端支付状态未知（最终支付结果未知）
	 */
	public static final int SINGLE_GAME_ORDER_EXCEPTION = 8;

	/**
	 * 支付成功，但应用游戏中的通知发货失败：应用层需要再次通知支付结果
	 */
	public static final int SINGLE_GAME_ORDER_NEED_RETRY = 9;
	
	/**
	 * 支付成功，但应用游戏中的通知发货失败：游戏服务器未通知应用发货结果
	 */
	public static final int ORDER_NEED_RETRY = 10;

	/**
	 * JodoPlay服务器端支付成功并已经发货
	 */
	public static final int SINGLE_GAME_ORDER_ALREADY_DELIVEFIED = 11;

	/**
	 * 角色加载通知失败
	 */
	public static final int ROLE_LOADED_FAIL = 12;
	
	
	/**
	 * 解压进度状态码
	 */
	public static final int UNZIP_PROGRESS 				 = 200;
	
	/**
	 * 解压结果状态码
	 */
	public static final int UNZIP_RESULT 				 = 201;
	
	
}
