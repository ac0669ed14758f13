package com.midavio.taogame.tools;

/**
 * Thrown by TGServiceClient.open when no network is connected.
 */
public class NoNetWorkException extends Exception {
	public NoNetWorkException() {
		super("网络未连接");
	}
}
