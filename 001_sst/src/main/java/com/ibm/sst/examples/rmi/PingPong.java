package com.ibm.sst.examples.rmi;

import java.rmi.Naming;
import java.rmi.server.UnicastRemoteObject;

public  class PingPong extends UnicastRemoteObject implements IPingPong {
	public IPingPong remote;

public PingPong() throws java.rmi.RemoteException {	
} // constructor

public PingPong(IPingPong pingPongPartner) throws java.rmi.RemoteException
{
	this.remote = pingPongPartner;
} // constructor

/**
 * This method is called in response to a "ping" or "pong" when the interation
 * count hits zero
 *
 * @param arg message that was passed along
 *
 * @return arg
 */
protected Object finalAction(Object arg) throws java.rmi.RemoteException
{
	System.out.println("No more ping-pongs to go; I have the ball") ;
	return arg ;
} // finalAction

/**
 * Creates a new IPingPong object and executes it's ping method
 */
public static void main(String[] args) {

	if (args.length != 3) 
	{
		System.out.println("Usage: PingPong <factory name> <times> <message>");
		return;
	}
	try {

		PingPong pp = new PingPong();
		IPingPongFactory factory =
			(IPingPongFactory) Naming.lookup(args[0]);
		pp.setRemote(factory.createFor(pp));
		pp.ping(Integer.parseInt(args[1]), args[2]);

	} catch (Exception e) {

		System.out.println("Exception occurred in PingPong example");
		e.printStackTrace();
	} finally {

		System.exit(0);
	}
} // main

/**
 * This is a public method called from the ping partner
 *
 * @param numCallsLeft  the number of times to re-issue the pong message
 *
 * @return the result of the final action
 */
public Object ping(int numCallsLeft, final Object arg) throws java.rmi.RemoteException
{
	reportAction("Ping", numCallsLeft, arg) ;
	if (numCallsLeft > 0)
	{
		return this.remote.pong(numCallsLeft-1, arg) ;
	}
	else
	{
		return finalAction(arg) ;
	}
} // ping

/**
 * This is a public method called from the ping partner
 *
 * @param numCallsLeft  the number of times to re-issue the ping message
 *
 * @return the result of the final action
 */
public Object pong(int numCallsLeft, final Object arg) throws java.rmi.RemoteException
{
	reportAction("Pong", numCallsLeft, arg) ;

	if (numCallsLeft > 0)
	{
		return this.remote.ping(numCallsLeft-1, arg) ;
	}
	else
	{
		return finalAction(arg) ;
	}
} // pong

public void reportAction(String type, int numCallsLeft, Object arg)
{
	System.out.print(type + " count: ") ;
	System.out.print(numCallsLeft) ;

	System.out.print(" with: " + arg.toString());

	System.out.println(" running in: " + Thread.currentThread().toString()) ;
}
public void setRemote(IPingPong newRemote)
{
	this.remote = newRemote;
}
} // class
