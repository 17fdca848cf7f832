/*
 * Remote factory that creates a ping-pong peer paired with the given partner.
 */
package com.ibm.sst.examples.rmi;

public interface IPingPongFactory extends java.rmi.Remote {

	public IPingPong createFor(IPingPong pingPongPartner) throws java.rmi.RemoteException;

}
