/*
 * Remote contract for peers that trade ping and pong calls, counting down.
 */
package com.ibm.sst.examples.rmi;

public interface IPingPong extends java.rmi.Remote {

	public Object ping(int numCalls, Object arg) throws java.rmi.RemoteException;
	public Object pong(int numCalls, Object arg) throws java.rmi.RemoteException;

}
