package com.ibm.sst.examples.rmi;

import java.rmi.Naming;
import java.rmi.server.UnicastRemoteObject;

public class PingPongFactory extends UnicastRemoteObject implements IPingPongFactory {

public PingPongFactory() throws java.rmi.RemoteException {
} // constructor

/**
 * Creates the partner of a ping pong game
 *
 * @param pingPongPartner  the side that the new partner plays against
 *
 * @return a new PingPong that answers pingPongPartner
 */
public IPingPong createFor(IPingPong pingPongPartner) throws java.rmi.RemoteException
{
	return new PingPong(pingPongPartner);
} // createFor

/**
 * Binds a new factory as "pingPongFactory" in the registry on this machine
 */
public static void main(String[] args) {
	try {
		Naming.rebind("pingPongFactory", new PingPongFactory());
		System.out.println("PingPongFactory up and running...");
	} catch (Exception e) {
		System.out.println("Start up error " + e.getMessage());
		e.printStackTrace();
		System.exit(1);
	}
} // main
} // class
