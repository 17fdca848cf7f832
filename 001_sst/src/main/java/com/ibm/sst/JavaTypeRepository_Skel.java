/*
 * Dispatches the RMI lookup call on the server side. dispatch checks the call's hash, reads one
 * String argument, invokes JavaTypeRepository.lookup and writes the String result back.
 * getOperations returns a copy of the single-entry operation table.
 */
package com.ibm.sst;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class JavaTypeRepository_Skel implements Skeleton {
    private static final Operation[] operations = { new Operation("java.lang.String lookup(java.lang.String)") };

    private static final long interfaceHash = 6118828759215210135L;

    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash) throws Exception {
        // A negative opnum means the caller names the method by its method hash, which maps to
        // operation 0. Otherwise opnum indexes operations, and the hash must equal interfaceHash
        // or a SkeletonMismatchException is thrown.
        if (opnum < 0) {
            if (hash == -5047192614520057292L) // method hash of lookup
                opnum = 0;
            else
                throw new UnmarshalException("invalid method hash");
        } else {
            if (hash == interfaceHash) {
            } else
                throw new SkeletonMismatchException("interface hash mismatch");
        }
        JavaTypeRepository server = (JavaTypeRepository) obj;
        switch (opnum) {
        case 0: {
            String argument;
            try {
                ObjectInput in = call.getInputStream();
                argument = (String) in.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                // Releasing in finally frees the input stream even when reading the argument
                // fails, and lookup runs only after the release.
                call.releaseInputStream();
            }
            String result = server.lookup(argument);
            try {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        default:
            throw new UnmarshalException("invalid method number");
        }
    }

    public Operation[] getOperations() {
        // Cloning keeps callers from altering the shared static array.
        return operations.clone();
    }
}
