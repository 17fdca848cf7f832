/*
 * Declares one remote call that maps a class name to a string.
 */
package com.ibm.sst;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IJavaTypeRepository extends Remote {
    public String lookup(String className) throws RemoteException;
}
