/*
 * Server-side RMI skeleton for AIRemoteMBeanServer4RMI. dispatch resolves which of nine remote
 * operations a call targets, reads that operation's arguments from the call's input stream,
 * invokes the matching method on the remote object and writes any return value to the result
 * stream. The operations table lists signatures in the same order as the numbers used by the
 * switch. Input is released before each server method runs, and the result stream is opened only
 * after it returns, so an exception from the server method leaves dispatch without a normal result
 * being written.
 */
package com.ai.appframe2.jmx;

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
import java.util.Set;

import javax.management.Attribute;
import javax.management.MBeanInfo;
import javax.management.ObjectName;
import javax.management.QueryExp;

public final class AIRemoteMBeanServer4RMI_Skel implements Skeleton {
	/**
	 * A negative opnum means the caller named the method by hash, which is translated here to an
	 * operation number. Otherwise the call carries the interface hash, which must equal
	 * interfaceHash before opnum is used.
	 */
	public void dispatch(Remote remote, RemoteCall call, int opnum, long hash)
			throws Exception {
		if (opnum < 0) {
			// Each recognized method hash maps to the index of its entry in operations. An unknown
			// hash is rejected as an unmarshalling error.
			if (hash == -4328545079311516219L)
				opnum = 0;
			else if (hash == 9086993577903682056L)
				opnum = 1;
			else if (hash == 4929733317032488605L)
				opnum = 2;
			else if (hash == -7806089699036536482L)
				opnum = 3;
			else if (hash == 7945132848729715466L)
				opnum = 4;
			else if (hash == 7847323131051008573L)
				opnum = 5;
			else if (hash == 985189993453941395L)
				opnum = 6;
			else if (hash == 1136233045049201314L)
				opnum = 7;
			else if (hash == -8507645316636479080L)
				opnum = 8;
			else
				throw new UnmarshalException("invalid method hash");
		} else if (hash != interfaceHash)
			throw new SkeletonMismatchException("interface hash mismatch");
		// The remote object must implement AIRemoteMBeanServer4RMI, or this cast throws
		// ClassCastException.
		AIRemoteMBeanServer4RMI server = (AIRemoteMBeanServer4RMI) remote;
		switch (opnum) {
		// Opnum 0 reads an ObjectName and then an attribute name. The read order must match the
		// order in which the caller wrote them.
		case 0:
		{
			java.lang.String attribute;
			javax.management.ObjectName name;
			try {
				ObjectInput in = call.getInputStream();
				name = (javax.management.ObjectName) in
						.readObject();
				attribute = (java.lang.String) in.readObject();
			} catch (IOException e) {
				throw new UnmarshalException(
						"error unmarshalling arguments", e);
			} catch (ClassNotFoundException e) {
				throw new UnmarshalException(
						"error unmarshalling arguments", e);
			} finally {
				// Released in finally so the input side is freed whether reading succeeded or
				// failed.
				call.releaseInputStream();
			}
			java.lang.Object result = server.getAttribute(
					name, attribute);
			try {
				// getResultStream(true) marks a normal return, and the returned value is written
				// after it.
				ObjectOutput out = call.getResultStream(true);
				out.writeObject(result);
			} catch (IOException e) {
				throw new MarshalException("error marshalling return",
						e);
			}
		}
			break;

		// Opnum 1 reads one ObjectName and returns an MBeanInfo.
		case 1:
		{
			javax.management.ObjectName name;
			try {
				ObjectInput in = call.getInputStream();
				name = (javax.management.ObjectName) in
						.readObject();
			} catch (IOException e) {
				throw new UnmarshalException(
						"error unmarshalling arguments", e);
			} catch (ClassNotFoundException e) {
				throw new UnmarshalException(
						"error unmarshalling arguments", e);
			} finally {
				call.releaseInputStream();
			}
			javax.management.MBeanInfo mbeaninfo = server
					.getMBeanInfo(name);
			try {
				ObjectOutput out = call.getResultStream(true);
				out.writeObject(mbeaninfo);
			} catch (IOException e) {
				throw new MarshalException("error marshalling return",
						e);
			}
		}
			break;

		// Opnum 2 reads the target name, operation name, argument array and signature array in
		// that order, then passes all four to invoke.
		case 2:
		{
			java.lang.String operationName;
			java.lang.Object params[];
			java.lang.String signature[];
			javax.management.ObjectName name;
			try {
				ObjectInput in = call.getInputStream();
				name = (javax.management.ObjectName) in
						.readObject();
				operationName = (java.lang.String) in.readObject();
				params = (java.lang.Object[]) in.readObject();
				signature = (java.lang.String[]) in.readObject();
			} catch (IOException e) {
				throw new UnmarshalException(
						"error unmarshalling arguments", e);
			} catch (ClassNotFoundException e) {
				throw new UnmarshalException(
						"error unmarshalling arguments", e);
			} finally {
				call.releaseInputStream();
			}
			java.lang.Object result = server.invoke(name,
					operationName, params, signature);
			try {
				ObjectOutput out = call.getResultStream(true);
				out.writeObject(result);
			} catch (IOException e) {
				throw new MarshalException("error marshalling return",
						e);
			}
		}
			break;

		// Opnum 3 takes no arguments, so the input stream is released immediately.
		case 3:
		{
			call.releaseInputStream();
			boolean alive = server.isAlive();
			try {
				ObjectOutput out = call.getResultStream(true);
				// Written as a primitive with writeBoolean, not as an object, so the reader must
				// use readBoolean.
				out.writeBoolean(alive);
			} catch (IOException e) {
				throw new MarshalException("error marshalling return",
						e);
			}
		}
			break;

		// Opnum 4 reads one ObjectName and returns a primitive boolean.
		case 4:
		{
			javax.management.ObjectName name;
			try {
				ObjectInput in = call.getInputStream();
				name = (javax.management.ObjectName) in
						.readObject();
			} catch (IOException e) {
				throw new UnmarshalException(
						"error unmarshalling arguments", e);
			} catch (ClassNotFoundException e) {
				throw new UnmarshalException(
						"error unmarshalling arguments", e);
			} finally {
				call.releaseInputStream();
			}
			boolean registered = server.isRegistered(name);
			try {
				ObjectOutput out = call.getResultStream(true);
				out.writeBoolean(registered);
			} catch (IOException e) {
				throw new MarshalException("error marshalling return",
						e);
			}
		}
			break;

		// Opnums 5 and 6 share the same argument layout, an ObjectName followed by a QueryExp.
		case 5:
		{
			javax.management.ObjectName name;
			javax.management.QueryExp query;
			try {
				ObjectInput in = call.getInputStream();
				name = (javax.management.ObjectName) in
						.readObject();
				query = (javax.management.QueryExp) in.readObject();
			} catch (IOException e) {
				throw new UnmarshalException(
						"error unmarshalling arguments", e);
			} catch (ClassNotFoundException e) {
				throw new UnmarshalException(
						"error unmarshalling arguments", e);
			} finally {
				call.releaseInputStream();
			}
			java.util.Set mbeans = server.queryMBeans(
					name, query);
			try {
				ObjectOutput out = call.getResultStream(true);
				out.writeObject(mbeans);
			} catch (IOException e) {
				throw new MarshalException("error marshalling return",
						e);
			}
		}
			break;

		// Opnum 6 uses the same inputs as 5 but calls queryNames instead of queryMBeans.
		case 6:
		{
			javax.management.ObjectName name;
			javax.management.QueryExp query;
			try {
				ObjectInput in = call.getInputStream();
				name = (javax.management.ObjectName) in
						.readObject();
				query = (javax.management.QueryExp) in.readObject();
			} catch (IOException e) {
				throw new UnmarshalException(
						"error unmarshalling arguments", e);
			} catch (ClassNotFoundException e) {
				throw new UnmarshalException(
						"error unmarshalling arguments", e);
			} finally {
				call.releaseInputStream();
			}
			java.util.Set names = server.queryNames(
					name, query);
			try {
				ObjectOutput out = call.getResultStream(true);
				out.writeObject(names);
			} catch (IOException e) {
				throw new MarshalException("error marshalling return",
						e);
			}
		}
			break;

		// Opnum 7 reads an ObjectName and an Attribute; the call returns no value.
		case 7:
		{
			javax.management.ObjectName name;
			javax.management.Attribute attribute;
			try {
				ObjectInput in = call.getInputStream();
				name = (javax.management.ObjectName) in
						.readObject();
				attribute = (javax.management.Attribute) in.readObject();
			} catch (IOException e) {
				throw new UnmarshalException(
						"error unmarshalling arguments", e);
			} catch (ClassNotFoundException e) {
				throw new UnmarshalException(
						"error unmarshalling arguments", e);
			} finally {
				call.releaseInputStream();
			}
			server.setAttribute(name, attribute);
			try {
				// Void methods still open the result stream, so the caller receives a normal
				// return with nothing written after it.
				call.getResultStream(true);
			} catch (IOException e) {
				throw new MarshalException("error marshalling return",
						e);
			}
		}
			break;

		// Opnum 8 reads one ObjectName; the call returns no value.
		case 8:
		{
			javax.management.ObjectName name;
			try {
				ObjectInput in = call.getInputStream();
				name = (javax.management.ObjectName) in
						.readObject();
			} catch (IOException e) {
				throw new UnmarshalException(
						"error unmarshalling arguments", e);
			} catch (ClassNotFoundException e) {
				throw new UnmarshalException(
						"error unmarshalling arguments", e);
			} finally {
				call.releaseInputStream();
			}
			server.unregisterMBean(name);
			try {
				call.getResultStream(true);
			} catch (IOException e) {
				throw new MarshalException("error marshalling return",
						e);
			}
		}
			break;

		default:
			// Reached for a non-negative opnum above 8 that passed the interface hash check.
			throw new UnmarshalException("invalid method number");
		}
	}

	/**
	 * Returns a copy so callers cannot change the shared table.
	 */
	public Operation[] getOperations() {
		return operations.clone();
	}

	/**
	 * Order matters: index i describes operation number i in dispatch.
	 */
	private static final Operation operations[] = {
			new Operation(
					"java.lang.Object getAttribute(javax.management.ObjectName, java.lang.String)"),
			new Operation(
					"javax.management.MBeanInfo getMBeanInfo(javax.management.ObjectName)"),
			new Operation(
					"java.lang.Object invoke(javax.management.ObjectName, java.lang.String, java.lang.Object[], java.lang.String[])"),
			new Operation("boolean isAlive()"),
			new Operation(
					"boolean isRegistered(javax.management.ObjectName)"),
			new Operation(
					"java.util.Set queryMBeans(javax.management.ObjectName, javax.management.QueryExp)"),
			new Operation(
					"java.util.Set queryNames(javax.management.ObjectName, javax.management.QueryExp)"),
			new Operation(
					"void setAttribute(javax.management.ObjectName, javax.management.Attribute)"),
			new Operation(
					"void unregisterMBean(javax.management.ObjectName)") };

	/**
	 * Compared with the hash sent on calls that carry an operation number; a mismatch raises
	 * SkeletonMismatchException.
	 */
	private static final long interfaceHash = -2506940005090542785L;
}
