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
	public void dispatch(Remote remote, RemoteCall remotecall, int i, long l)
			throws Exception {
		if (i < 0) {
			if (l == -4328545079311516219L)
				i = 0;
			else if (l == 9086993577903682056L)
				i = 1;
			else if (l == 4929733317032488605L)
				i = 2;
			else if (l == -7806089699036536482L)
				i = 3;
			else if (l == 7945132848729715466L)
				i = 4;
			else if (l == 7847323131051008573L)
				i = 5;
			else if (l == 985189993453941395L)
				i = 6;
			else if (l == 1136233045049201314L)
				i = 7;
			else if (l == -8507645316636479080L)
				i = 8;
			else
				throw new UnmarshalException("invalid method hash");
		} else if (l != -2506940005090542785L)
			throw new SkeletonMismatchException("interface hash mismatch");
		AIRemoteMBeanServer4RMI airemotembeanserver4rmi = (AIRemoteMBeanServer4RMI) remote;
		switch (i) {
		case 0:
		{
			java.lang.String s;
			javax.management.ObjectName objectname;
			try {
				ObjectInput objectinput = remotecall.getInputStream();
				objectname = (javax.management.ObjectName) objectinput
						.readObject();
				s = (java.lang.String) objectinput.readObject();
			} catch (IOException ioexception) {
				throw new UnmarshalException(
						"error unmarshalling arguments", ioexception);
			} catch (ClassNotFoundException classnotfoundexception) {
				throw new UnmarshalException(
						"error unmarshalling arguments", classnotfoundexception);
			} finally {
				remotecall.releaseInputStream();
			}
			java.lang.Object obj = airemotembeanserver4rmi.getAttribute(
					objectname, s);
			try {
				ObjectOutput objectoutput = remotecall.getResultStream(true);
				objectoutput.writeObject(obj);
			} catch (IOException ioexception1) {
				throw new MarshalException("error marshalling return",
						ioexception1);
			}
		}
			break;

		case 1:
		{
			javax.management.ObjectName objectname1;
			try {
				ObjectInput objectinput1 = remotecall.getInputStream();
				objectname1 = (javax.management.ObjectName) objectinput1
						.readObject();
			} catch (IOException ioexception2) {
				throw new UnmarshalException(
						"error unmarshalling arguments", ioexception2);
			} catch (ClassNotFoundException classnotfoundexception1) {
				throw new UnmarshalException(
						"error unmarshalling arguments", classnotfoundexception1);
			} finally {
				remotecall.releaseInputStream();
			}
			javax.management.MBeanInfo mbeaninfo = airemotembeanserver4rmi
					.getMBeanInfo(objectname1);
			try {
				ObjectOutput objectoutput1 = remotecall.getResultStream(true);
				objectoutput1.writeObject(mbeaninfo);
			} catch (IOException ioexception3) {
				throw new MarshalException("error marshalling return",
						ioexception3);
			}
		}
			break;

		case 2:
		{
			java.lang.String s1;
			java.lang.Object aobj[];
			java.lang.String as[];
			javax.management.ObjectName objectname2;
			try {
				ObjectInput objectinput2 = remotecall.getInputStream();
				objectname2 = (javax.management.ObjectName) objectinput2
						.readObject();
				s1 = (java.lang.String) objectinput2.readObject();
				aobj = (java.lang.Object[]) objectinput2.readObject();
				as = (java.lang.String[]) objectinput2.readObject();
			} catch (IOException ioexception4) {
				throw new UnmarshalException(
						"error unmarshalling arguments", ioexception4);
			} catch (ClassNotFoundException classnotfoundexception2) {
				throw new UnmarshalException(
						"error unmarshalling arguments", classnotfoundexception2);
			} finally {
				remotecall.releaseInputStream();
			}
			java.lang.Object obj1 = airemotembeanserver4rmi.invoke(objectname2,
					s1, aobj, as);
			try {
				ObjectOutput objectoutput2 = remotecall.getResultStream(true);
				objectoutput2.writeObject(obj1);
			} catch (IOException ioexception5) {
				throw new MarshalException("error marshalling return",
						ioexception5);
			}
		}
			break;

		case 3:
		{
			remotecall.releaseInputStream();
			boolean flag = airemotembeanserver4rmi.isAlive();
			try {
				ObjectOutput objectoutput3 = remotecall.getResultStream(true);
				objectoutput3.writeBoolean(flag);
			} catch (IOException ioexception6) {
				throw new MarshalException("error marshalling return",
						ioexception6);
			}
		}
			break;

		case 4:
		{
			javax.management.ObjectName objectname3;
			try {
				ObjectInput objectinput3 = remotecall.getInputStream();
				objectname3 = (javax.management.ObjectName) objectinput3
						.readObject();
			} catch (IOException ioexception7) {
				throw new UnmarshalException(
						"error unmarshalling arguments", ioexception7);
			} catch (ClassNotFoundException classnotfoundexception3) {
				throw new UnmarshalException(
						"error unmarshalling arguments", classnotfoundexception3);
			} finally {
				remotecall.releaseInputStream();
			}
			boolean flag1 = airemotembeanserver4rmi.isRegistered(objectname3);
			try {
				ObjectOutput objectoutput4 = remotecall.getResultStream(true);
				objectoutput4.writeBoolean(flag1);
			} catch (IOException ioexception8) {
				throw new MarshalException("error marshalling return",
						ioexception8);
			}
		}
			break;

		case 5:
		{
			javax.management.ObjectName objectname4;
			javax.management.QueryExp queryexp;
			try {
				ObjectInput objectinput4 = remotecall.getInputStream();
				objectname4 = (javax.management.ObjectName) objectinput4
						.readObject();
				queryexp = (javax.management.QueryExp) objectinput4.readObject();
			} catch (IOException ioexception9) {
				throw new UnmarshalException(
						"error unmarshalling arguments", ioexception9);
			} catch (ClassNotFoundException classnotfoundexception4) {
				throw new UnmarshalException(
						"error unmarshalling arguments", classnotfoundexception4);
			} finally {
				remotecall.releaseInputStream();
			}
			java.util.Set set = airemotembeanserver4rmi.queryMBeans(
					objectname4, queryexp);
			try {
				ObjectOutput objectoutput5 = remotecall.getResultStream(true);
				objectoutput5.writeObject(set);
			} catch (IOException ioexception10) {
				throw new MarshalException("error marshalling return",
						ioexception10);
			}
		}
			break;

		case 6:
		{
			javax.management.ObjectName objectname5;
			javax.management.QueryExp queryexp1;
			try {
				ObjectInput objectinput5 = remotecall.getInputStream();
				objectname5 = (javax.management.ObjectName) objectinput5
						.readObject();
				queryexp1 = (javax.management.QueryExp) objectinput5.readObject();
			} catch (IOException ioexception11) {
				throw new UnmarshalException(
						"error unmarshalling arguments", ioexception11);
			} catch (ClassNotFoundException classnotfoundexception5) {
				throw new UnmarshalException(
						"error unmarshalling arguments", classnotfoundexception5);
			} finally {
				remotecall.releaseInputStream();
			}
			java.util.Set set1 = airemotembeanserver4rmi.queryNames(
					objectname5, queryexp1);
			try {
				ObjectOutput objectoutput6 = remotecall.getResultStream(true);
				objectoutput6.writeObject(set1);
			} catch (IOException ioexception12) {
				throw new MarshalException("error marshalling return",
						ioexception12);
			}
		}
			break;

		case 7:
		{
			javax.management.ObjectName objectname6;
			javax.management.Attribute attribute;
			try {
				ObjectInput objectinput6 = remotecall.getInputStream();
				objectname6 = (javax.management.ObjectName) objectinput6
						.readObject();
				attribute = (javax.management.Attribute) objectinput6.readObject();
			} catch (IOException ioexception13) {
				throw new UnmarshalException(
						"error unmarshalling arguments", ioexception13);
			} catch (ClassNotFoundException classnotfoundexception6) {
				throw new UnmarshalException(
						"error unmarshalling arguments", classnotfoundexception6);
			} finally {
				remotecall.releaseInputStream();
			}
			airemotembeanserver4rmi.setAttribute(objectname6, attribute);
			try {
				remotecall.getResultStream(true);
			} catch (IOException ioexception14) {
				throw new MarshalException("error marshalling return",
						ioexception14);
			}
		}
			break;

		case 8:
		{
			javax.management.ObjectName objectname7;
			try {
				ObjectInput objectinput7 = remotecall.getInputStream();
				objectname7 = (javax.management.ObjectName) objectinput7
						.readObject();
			} catch (IOException ioexception15) {
				throw new UnmarshalException(
						"error unmarshalling arguments", ioexception15);
			} catch (ClassNotFoundException classnotfoundexception7) {
				throw new UnmarshalException(
						"error unmarshalling arguments", classnotfoundexception7);
			} finally {
				remotecall.releaseInputStream();
			}
			airemotembeanserver4rmi.unregisterMBean(objectname7);
			try {
				remotecall.getResultStream(true);
			} catch (IOException ioexception16) {
				throw new MarshalException("error marshalling return",
						ioexception16);
			}
		}
			break;

		default:
			throw new UnmarshalException("invalid method number");
		}
	}

	public Operation[] getOperations() {
		return (Operation[]) operations.clone();
	}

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

	private static final long interfaceHash = -2506940005090542785L;
}
