/*
 * Client-side proxy for a remote IPingPong: the static initializer finds the interface's ping and
 * pong methods by reflection, and each call boxes its count, packs it with the argument into an
 * array, and hands both, with the method and a fixed hash, to the RemoteRef given to the
 * constructor. RuntimeException and RemoteException pass through unchanged, and any other checked
 * exception is wrapped in UnexpectedException, since neither method declares one.
 */
package com.ibm.sst.examples.rmi;

public final class PingPongApplet_Stub
         extends java.rmi.server.RemoteStub
         implements com.ibm.sst.examples.rmi.IPingPong, java.rmi.Remote
{
   /**
    * JavaTypeGeneratorTest expects the generator to write this same value, 2, for the stub class.
    */
   private static final long serialVersionUID = 2;

   private static java.lang.reflect.Method $method_ping_0;
   private static java.lang.reflect.Method $method_pong_1;

   static {
      try {
         $method_ping_0 = com.ibm.sst.examples.rmi.IPingPong.class.getMethod("ping", new java.lang.Class[] {int.class, java.lang.Object.class});
         $method_pong_1 = com.ibm.sst.examples.rmi.IPingPong.class.getMethod("pong", new java.lang.Class[] {int.class, java.lang.Object.class});
      } catch (java.lang.NoSuchMethodException e) {
         // A missing method makes class initialization fail, so the stub cannot be loaded at all
         // rather than failing on its first call.
         throw new java.lang.NoSuchMethodError("stub class initialization failed");
      }
   }

   public PingPongApplet_Stub(java.rmi.server.RemoteRef ref) {
      super(ref);
   }

   public java.lang.Object ping(int count, java.lang.Object arg) throws java.rmi.RemoteException {
      try {
         // This hash must equal the one that JavaTypeGeneratorTest expects to be written for
         // ping(ILjava.lang.Object;)Ljava.lang.Object;, and the pong hash below must equal the one
         // written for pong.
         return ref.invoke(this, $method_ping_0, new java.lang.Object[] {java.lang.Integer.valueOf(count), arg}, -5005073257883954594L);
      } catch (java.lang.RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (java.lang.Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   public java.lang.Object pong(int count, java.lang.Object arg) throws java.rmi.RemoteException {
      try {
         return ref.invoke(this, $method_pong_1, new java.lang.Object[] {java.lang.Integer.valueOf(count), arg}, -6157525435219330312L);
      } catch (java.lang.RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (java.lang.Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }
}
