/*
 * Unpacks incoming RMI calls for a PingPongApplet and invokes them. dispatch first settles the
 * operation number. A negative opnum means the method is named by its per-method hash, mapped to 0
 * for ping or 1 for pong; a non-negative opnum must come with the matching interface hash. It then
 * reads the int count and the Object argument, calls the method and writes its result as a normal
 * return. The operations array lists the two signatures at the indexes dispatch uses.
 */
package com.ibm.sst.examples.rmi;

import java.rmi.UnmarshalException;

public final class PingPongApplet_Skel
         implements java.rmi.server.Skeleton
{
   private static final java.rmi.server.Operation[] operations = new java.rmi.server.Operation[] {
      new java.rmi.server.Operation("java.lang.Object ping(int, java.lang.Object)"),
      new java.rmi.server.Operation("java.lang.Object pong(int, java.lang.Object)"),
   };

   /**
    * Checked only when the caller sends an operation number; a mismatch raises
    * SkeletonMismatchException.
    */
   private static final long interfaceHash = 2338361176856651776L;

   public void dispatch(java.rmi.Remote remote, java.rmi.server.RemoteCall call, int opnum, long hash) throws Exception {
      if (opnum < 0) {
         if (hash == -5005073257883954594L) {
            opnum = 0;
         } else if (hash == -6157525435219330312L) {
            opnum = 1;
         } else {
            throw new UnmarshalException("invalid method hash");
         }
      } else {
         if (hash != interfaceHash) {
            throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
         }
      }
      PingPongApplet server;
      // The exported object must be a PingPongApplet, or this cast throws ClassCastException.
      server=(com.ibm.sst.examples.rmi.PingPongApplet) remote;
      switch (opnum) {

         case 0:

         {


            int count;
            java.lang.Object arg;

            try {

               java.io.ObjectInput in =call.getInputStream();
               // Arguments are read in the order the caller wrote them: the int count, then the
               // argument object.
               count=in.readInt();
               arg=in.readObject();

            } catch (java.io.IOException e) {

               throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);

            } catch (java.lang.ClassNotFoundException e) {

               throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);

            } finally {

               // Released in finally so the stream is freed before the method runs, whether or not
               // unmarshalling succeeded.
               call.releaseInputStream();

            }


            java.lang.Object result= server.ping( count, arg);


            try {

               // true marks a normal return; an exception thrown by ping leaves dispatch before
               // this point.
               java.io.ObjectOutput out=call.getResultStream(true);
               out.writeObject(result);

            } catch (java.io.IOException e) {

               throw new java.rmi.MarshalException("error marshalling return", e);

            }

            break;

         }

         case 1:

         {


            int count;
            java.lang.Object arg;

            try {

               java.io.ObjectInput in =call.getInputStream();
               count=in.readInt();
               arg=in.readObject();

            } catch (java.io.IOException e) {

               throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);

            } catch (java.lang.ClassNotFoundException e) {

               throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);

            } finally {

               call.releaseInputStream();

            }


            java.lang.Object result= server.pong( count, arg);


            try {

               java.io.ObjectOutput out=call.getResultStream(true);
               out.writeObject(result);

            } catch (java.io.IOException e) {

               throw new java.rmi.MarshalException("error marshalling return", e);

            }

            break;

         }

         default:
            throw new UnmarshalException("invalid method number");

      }

   }


   public java.rmi.server.Operation[] getOperations() {
      // A clone keeps callers from changing the shared table.
      return operations.clone();
   }


}
