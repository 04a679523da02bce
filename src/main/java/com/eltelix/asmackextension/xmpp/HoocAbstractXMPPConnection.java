/*
 * An AbstractXMPPConnection whose overrides perform no work. The login, connect, shutdown and send
 * methods have empty bodies, so calling them returns without I/O, and both status checks return
 * false. The protected constructor only passes the configuration to the superclass, so instances
 * come from subclasses or from this package.
 */
package com.eltelix.asmackextension.xmpp;

import java.io.IOException;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.PlainStreamElement;
import org.jivesoftware.smack.packet.Stanza;

public class HoocAbstractXMPPConnection extends AbstractXMPPConnection{

	protected HoocAbstractXMPPConnection(ConnectionConfiguration connectionConfiguration) {
		super(connectionConfiguration);
	}

	@Override
	public boolean isSecureConnection() {
		return false;
	}

	@Override
	protected void loginNonAnonymously(String username, String password,
			String resource) throws XMPPException, SmackException, IOException {
		
	}

	@Override
	protected void loginAnonymously() throws XMPPException, SmackException,
			IOException {
		
	}

	@Override
	public boolean isUsingCompression() {
		return false;
	}

	@Override
	protected void connectInternal() throws SmackException, IOException,
			XMPPException {
		
	}

	@Override
	protected void shutdown() {
		
	}

	/**
	 * Stanzas passed here are neither sent nor queued.
	 */
	@Override
	protected void sendStanzaInternal(Stanza packet)
			throws SmackException.NotConnectedException {
		
	}

	@Override
	public void send(PlainStreamElement element) throws SmackException.NotConnectedException {
		
	}
	

}
