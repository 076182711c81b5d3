package com.lanrorex.rrlogcat.free;

import android.os.Handler;
import android.os.Message;

class ServiceHandler extends Handler {
	final LogcatReaderAdbService service;
	
	ServiceHandler(LogcatReaderAdbService service){
		super();
		this.service = service;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what){
		
		// 22 and 23 are consumed here and are not passed to super.
		case 22:
		case 23:
			break;
			
		case 20:
			// Store the command line of the pid and derive its owner from it
			// if none is known yet.
						
			String pid = msg.obj + "";
						
			String cmdline = (String) ProcPidManager.cmdlineCache.get(pid);
						
			ProcessLogStats entry = (ProcessLogStats) service.adbReader.sink.entries.get(pid);
			// path is overwritten even when no command line is cached.
			entry.path = cmdline;
										
			// owner is filled only when empty. "/system/bin/" is 12 characters, so
			// "/system/bin/vold" gives owner "vold".
			if(entry.owner.isEmpty()){
				if(cmdline == null){
					// With no command line, nothing is sent and no clients are notified.
					break;
				} else if(cmdline.startsWith("/system/bin/")){
					entry.owner = cmdline.substring(12);
				} else {
					entry.owner = cmdline;
				}
			}
							
			if(service.clientServer != null && service.handshakeDone && service.streaming){
				service.clientServer.broadcastEntry(pid, cmdline, entry.owner, "false");
			}
			
			service.notifyClients(-10, "");
						
			break;
			
		case 21:
			String pidOf = msg.obj + "";
							
			ProcessLogStats statsEntry = (ProcessLogStats) service.adbReader.sink.entries
							.get(pidOf);
			
			// Without the package cache nothing is updated, sent or notified.
			if(PackageEntryManager.entryCache == null){
				break;
			}
							
			ProcessEntry processEntry = (ProcessEntry) PackageEntryManager.entryCache
							.get(pidOf);
							
			// With no cached entry, statsEntry keeps its old values, but it is still sent with
			// visible "true".
			if(processEntry != null){
								
				statsEntry.owner = processEntry.label;
				statsEntry.path = processEntry.processName;
				statsEntry.visible = true;							

				// Update entry with real data and an icon.
				if(processEntry.icon != null){
					// The bitmap is stored under the process name just copied into path, before the
					// icon is set: the log draws a process that has an icon from its stored bitmap,
					// on another thread.
					service.adbReader.sink.putBitmap(statsEntry.path, ColorUtils.drawableToBitmap(processEntry.icon));
					statsEntry.icon = processEntry.icon;
				}
			}
							
			if(service.clientServer != null && service.handshakeDone && service.streaming){
				service.clientServer.broadcastEntry(pidOf, statsEntry.path, statsEntry.owner, "true");
			}
								
			service.notifyClients(-10, "");
						
			break;
			
		default:
			super.handleMessage(msg);
		}
	}	
}
