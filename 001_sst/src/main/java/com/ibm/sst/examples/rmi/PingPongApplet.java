/*
 * Runs one side of the RMI ping-pong game inside an applet. init lays out the widgets, exports the
 * applet as a remote object, finds pingPongFactory on the code base host and stores the partner it
 * creates in remote. The button starts ping with the typed count and message. ping and pong then
 * call the partner's opposite method with the count lowered by one, logging each step, until a
 * count of zero makes that side's finalAction return the message back along the chain. Later code
 * reads the widget fields directly, so init must run first.
 */
package com.ibm.sst.examples.rmi;

import java.awt.Button;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.rmi.Naming;
import java.rmi.server.UnicastRemoteObject;

public  class PingPongApplet extends java.applet.Applet implements IPingPong, java.awt.event.ActionListener
{
  private TextArea ivjExecutionLog = null;
  private TextField ivjIterationsField = null;
  private Label ivjIterationsLabel = null;
  private TextField ivjMessageField = null;
  private Label ivjMessageLabel = null;
  private Button ivjPingButton = null;
  /**
   * Partner peer. It stays null if init's lookup fails, and ping or pong with a count above zero
   * need it.
   */
  IPingPong remote = null;
  public PingPongApplet()
	{
	    super();
	}

  public void actionPerformed(ActionEvent event)
	{
	    if (event.getSource() == PingPongApplet.this.getPingButton()) {
	        pingButtonActionPerformed(event);
	    }
	}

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
	// Logged to the applet's own log rather than standard output; the message is returned
	// unchanged to every caller up the chain.
	ivjExecutionLog.append ("No more ping-pongs to go; I have the ball\n")  ;
	return arg ;
} // finalAction

  public String getAppletInfo()
	{
	    return "com.ibm.sst.examples.rmi.PingPongApplet created using VisualAge for Java.";
	}

private static void getBuilderData()
	{
	}

  /**
   * Built on the first call only. If building fails, handleException reports it and the getter
   * returns what was assigned so far, possibly null.
   */
  private TextArea getExecutionLog()
	{
	    if (ivjExecutionLog == null) {
	        try {
	            ivjExecutionLog = new TextArea();
	            ivjExecutionLog.setName("ExecutionLog");
	            ivjExecutionLog.setBackground(java.awt.Color.lightGray);
	            ivjExecutionLog.setBounds(9, 9, 469, 160);
	            ivjExecutionLog.setEditable(false);
	        } catch (Throwable exception) {
	            handleException(exception);
	        }   
	    }
	    return ivjExecutionLog;
	}

  private TextField getIterationsField()
	{
	    if (ivjIterationsField == null) {
	        try {
	            ivjIterationsField = new TextField();
	            ivjIterationsField.setName("IterationsField");
	            ivjIterationsField.setBounds(65, 204, 98, 23);
	        } catch (Throwable exception) {
	            handleException(exception);
	        }   
	    }
	    return ivjIterationsField;
	}

  private Label getIterationsLabel()
	{
	    if (ivjIterationsLabel == null) {
	        try {
	            ivjIterationsLabel = new Label();
	            ivjIterationsLabel.setName("IterationsLabel");
	            ivjIterationsLabel.setAlignment(Label.CENTER);
	            ivjIterationsLabel.setText("Number of Iterations");
	            ivjIterationsLabel.setBounds(50, 237, 121, 23);
	        } catch (Throwable exception) {
	            handleException(exception);
	        }   
	    }
	    return ivjIterationsLabel;
	}

  private TextField getMessageField()
	{
	    if (ivjMessageField == null) {
	        try {
	            ivjMessageField = new TextField();
	            ivjMessageField.setName("MessageField");
	            ivjMessageField.setBounds(307, 206, 98, 23);
	        } catch (Throwable exception) {
	            handleException(exception);
	        }   
	    }
	    return ivjMessageField;
	}

  private Label getMessageLabel()
	{
	    if (ivjMessageLabel == null) {
	        try {
	            ivjMessageLabel = new Label();
	            ivjMessageLabel.setName("MessageLabel");
	            ivjMessageLabel.setText("Message");
	            ivjMessageLabel.setBounds(332, 235, 52, 23);
	        } catch (Throwable exception) {
	            handleException(exception);
	        }   
	    }
	    return ivjMessageLabel;
	}

  private Button getPingButton()
	{
	    if (ivjPingButton == null) {
	        try {
	            ivjPingButton = new Button();
	            ivjPingButton.setName("PingButton");
	            ivjPingButton.setBounds(187, 264, 97, 23);
	            ivjPingButton.setActionCommand("startPinging");
	            ivjPingButton.setLabel("Start Pinging");
	        } catch (Throwable exception) {
	            handleException(exception);
	        }   
	    }
	    return ivjPingButton;
	}

  private void handleException(Throwable exception)
	{
	 /**************************************************************************
	  * Prints any exception that occurs in this applet to the standard
	  * output device, and to the execution log once that exists.
	  *************************************************************************/
	    exception.printStackTrace(System.out);
	    // Checked because this can run before or while the log itself is built, for example from
	    // getExecutionLog's own catch.
	    if (ivjExecutionLog != null)
	        ivjExecutionLog.append(exception + "\n");
	}

  public void init()
	{
	    super.init();
	    try {
	        setName("PingPongApplet");
	        // With no layout manager, each widget keeps the absolute pixel bounds set in its
	        // getter within the 487 by 330 applet.
	        setLayout(null);
	        setSize(487, 330);
	        add(getPingButton(), getPingButton().getName());
	        add(getExecutionLog(), getExecutionLog().getName());
	        add(getIterationsField(), getIterationsField().getName());
	        add(getMessageField(), getMessageField().getName());
	        add(getIterationsLabel(), getIterationsLabel().getName());
	        add(getMessageLabel(), getMessageLabel().getName());
	        // Connections are made before the remote setup, so a failed lookup still leaves the
	        // button wired.
	        initConnections();
	        // The applet does not extend UnicastRemoteObject, so it is exported here before being
	        // handed to the factory. This way createFor receives a remote reference that the
	        // partner can call back on.
	        UnicastRemoteObject.exportObject(this);
	        setRemote(((IPingPongFactory) Naming.lookup(
	        new StringBuffer("rmi://")
	                      .append(getCodeBase().getHost())
	                      .append(":1099/pingPongFactory").toString())).createFor(this));
	    } catch (Throwable exception) {
	        handleException(exception);
	    }
	}

  private void initConnections()
	{
	    PingPongApplet.this.getPingButton().addActionListener(this);
	}

  /**
   * Runs the applet in a window. A test frame class is tried reflectively, and a plain Frame is
   * used if it cannot be loaded.
   */
  public static void main(String[] args)
	{
	    try {
	        Frame frame;
	        try {
	            Class c = Class.forName("uvm.abt.edit.TestFrame");
	            frame = (Frame) c.newInstance();
	        } catch (Throwable exc) {
	            frame = new Frame();
	            }
	        PingPongApplet aPingPongApplet;
	        // Created from a class name, so Beans.instantiate gives the applet a default stub and
	        // calls init, which sets the size used next.
	        aPingPongApplet = (PingPongApplet) Beans.instantiate(com.ibm.sst.examples.rmi.PingPongApplet.class.getClassLoader(),"com.ibm.sst.examples.rmi.PingPongApplet");
	        frame.add("Center", aPingPongApplet);
	        frame.setSize(aPingPongApplet.getSize());
	        frame.setVisible(true);
	        } catch (Throwable exception) {
	            System.err.println("Exception occurred in main() of java.applet.Applet");
	            }
	}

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
	// Example: ping(3) here calls the partner's pong(2), which calls ping(1) back here, which
	// calls the partner's pong(0). The partner's finalAction then ends the game, while an even
	// count ends it on this side.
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
 * Runs on the AWT event thread and blocks until the whole chain returns. A non-numeric count
 * throws NumberFormatException, which is logged, and actionPerformed discards the result.
 */
private Object pingButtonActionPerformed(ActionEvent arg1)
{
    Object ret = null;
    try
    {
        if (ivjIterationsField.getText().equals(""))
        {
            ivjExecutionLog.append("You need to fill in the Nummber of Iterations field");
        }
        else
        {
            ret = ping(Integer.parseInt(getIterationsField().getText()), getMessageField().getText());
        }
    }
    catch (Throwable exception)
    {
        handleException(exception);
    }

    return ret;
}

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
	// Printing the current thread shows which steps arrive on the event thread and which on RMI
	// call threads.
	ivjExecutionLog.append (type + " count: " + Integer.toString(numCallsLeft) + " with: " + arg.toString() + " running in: " + Thread.currentThread().toString() + "\n");
}
public void setRemote(IPingPong newRemote)
{
	this.remote = newRemote;
}
}
