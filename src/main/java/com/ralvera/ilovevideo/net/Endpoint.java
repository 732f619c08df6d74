/*
 * Identifies each server API; ApiClient maps every constant to a relative path and branches on it
 * in send.
 */
package com.ralvera.ilovevideo.net;

public enum Endpoint
{
	COMMENT,
	
	/**
	 * 获得游戏信息
	 */
	GAME,
	/**
	 * 获得游戏列表。
	 */
	GAMES,
	
	/**
	 * 获得用户信息
	 */
	USER,
	REGISTER,
	PUSH,
	GETMSG,
	/**
	 * 签到按钮
	 */
	CHECKIN,
	UPDATE,
	BEHAVIOR,
	SHAREIMG,
	SHAREVIDEO,
	PREDOWNINFO,
	USER_BIND,
	PUSH_DOWNLOAD,
	PUSH_INSTALL,

	/**
	 * 问答。
	 */
	QA,
	
	/**
	 * 特殊软件检测。
	 */
	SPECIAL_SOFTWARE
}
