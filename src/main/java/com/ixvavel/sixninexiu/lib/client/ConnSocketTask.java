/*
 * Runnable that calls Client.start with the stored bootstrap, host and port, so the blocking
 * connect of ChatClient or GameClient can run off the caller's thread; a null client makes it do
 * nothing.
 */
package com.ixvavel.sixninexiu.lib.client;

import com.ixvavel.sixninexiu.lib.client.inter.Client;

import io.netty.bootstrap.Bootstrap;

public class ConnSocketTask implements Runnable{

	public Client mClient;
	public Bootstrap bootstrap;
	public String host;
	public int port;
	public ConnSocketTask(Client client,Bootstrap b,String host,int port) {
		this.mClient = client;
		this.bootstrap = b;
		this.host = host;
		this.port = port;
	}
	
	@Override
	public void run() {
		if(mClient !=null){
			mClient.start(bootstrap,host, port);
		}
	}

}
