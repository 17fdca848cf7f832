package com.ibm.sst.examples.rmi;

import java.rmi.Naming;
import java.rmi.ServerError;

public class PingPongExceptional extends PingPong implements IPingPong {

public PingPongExceptional() throws java.rmi.RemoteException {
	super();
}

public PingPongExceptional(IPingPong pingPongPartner) throws java.rmi.RemoteException
{
	super (pingPongPartner);
} // constructor

/**
 * This method is called in response to a "ping" or "pong" when the interation
 * count hits zero; it always throws a ServerError carrying the message
 *
 * @param arg message that was passed along
 */
protected Object finalAction(Object arg) throws java.rmi.RemoteException
{
	if (!arg.getClass().getName().equals("java.lang.String"))
	{
		throw new ServerError(
				  arg.toString(),
				  new Error(arg.toString()));
	}
	else
	{
		throw new ServerError(
				  (String) arg,
				  new Error((String)arg));
	}
} // finalAction

/**
 * Creates a new IPingPong object and executes it's ping method
 */
public static void main(String[] args) {

	if (args.length != 3) 
	{
		System.out.println("Usage: PingPong <factory URL> <times> <message>");
		return;
	}
	try {

		PingPong pp = new PingPongExceptional();
		IPingPongFactory factory =
			(IPingPongFactory) Naming.lookup(args[0]);
		pp.setRemote(factory.createFor(pp));
		pp.ping(Integer.parseInt(args[1]), args[2]);

		System.out.println("xxxxxxxxxxxx PING PONG RMI EXCEPTION FAILED xxxxxxxxxxxxxxxxxx") ;

	} catch (Exception e) {

		e.printStackTrace();
		if (e.getMessage().indexOf(args[2]) != -1) {
			System.out.println("-------- PING PONG RMI EXCEPTION COMPLETED SUCCESSFULLY ----------") ;
					
		}

		else {
			System.out.println("xxxxxxxxxxxx PING PONG RMI EXCEPTION FAILED xxxxxxxxxxxxxxxxxx") ;
		}
	} finally {

		System.exit(0);
	}
} // main
} // class
