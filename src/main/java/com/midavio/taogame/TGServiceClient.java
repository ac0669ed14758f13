/*
 * Builds a Thrift client that sends binary-protocol calls over HTTP to one fixed service URL,
 * after checking that the device has a connection. open caches the client in the instance and
 * returns it on later calls. close shuts the HTTP transport; callers in the shown code create one
 * instance per request and close it in finally.
 */
package com.midavio.taogame;

import android.content.Context;

import com.midavio.taogame.tools.NetWorkUtil;
import com.midavio.taogame.tools.NoNetWorkException;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.THttpClient;

public class TGServiceClient{
	
	private final static String host = "m.server.example";
	private final static int port = 19090;
	THttpClient thc;
	TGService.Client client;
	public TGService.Client open(Context context) throws Exception{
		// Connectivity is checked before the cache, so even a cached client is not returned while
		// offline.
		if(NetWorkUtil.isConnect(context))
		{
			try {
				if(client != null)
					return client;
				String servletUrl = "http://" + host + ":" + port + "/service.do";
				thc = new THttpClient(servletUrl);
				// Timeouts are in milliseconds: 15 seconds to connect and 30 seconds to read.
				thc.setConnectTimeout(15000);
				thc.setReadTimeout(30000);
				TProtocol tp = new TBinaryProtocol(thc);
				client =  new TGService.Client(tp);
				return client;
			} catch (Exception e) {
				throw new Exception(e.getMessage());
			}
		}
		else
			throw new NoNetWorkException();
	}
	
	public void close(){
		if (thc != null)
			thc.close();
	}
}
