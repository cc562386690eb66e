/*
 * Builds SNMP messages from SNMPSequence objects, sends them to one agent over a socket opened in
 * the constructor, and decodes the reply with SNMPObject.decode. The public get, get-next and set
 * methods wrap their OIDs in (OID, value) pairs and pass them to request, which matches the answer
 * by request id. retrieveMIBTable repeats getNextMIBEntry to walk a subtree, and closeConnection
 * releases the socket, after which sends fail.
 */
package com.evvato.itgCommon.moduleCommon.networkUtils.snmp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Random;

/**
 * Sends SNMP get, get-next and set requests to one agent over UDP port 161 and returns the
 * variable bindings of its answer. The version is the one carried in the message: 0 for SNMPv1,
 * 1 for SNMPv2c.
 */
public class SNMPv1CommunicationInterface
{
	public static final int SNMP_PORT = 161;

	private static final int TIMEOUT_MS = 15000;

	private static final int GET = 0xA0, GETNEXT = 0xA1, RESPONSE = 0xA2, SET = 0xA3;

	private final int version;

	private final InetAddress hostAddress;

	private final String community;

	private final DatagramSocket socket;

	private final Random requestIds = new Random();

	public SNMPv1CommunicationInterface(int version, InetAddress hostAddress, String community) throws SocketException
	{
		this.version = version;
		this.hostAddress = hostAddress;
		this.community = community;
		socket = new DatagramSocket();
		// A receive that waits longer than 15 seconds throws SocketTimeoutException, an
		// IOException, which ends the request.
		socket.setSoTimeout(TIMEOUT_MS);
	}

	public void closeConnection()
	{
		socket.close();
	}

	public SNMPVarBindList getMIBEntry(String[] itemIDs) throws IOException, SNMPBadValueException, SNMPGetException
	{
		SNMPVarBindList vars = new SNMPVarBindList();
		for (int i = 0; i < itemIDs.length; i++)
		{
			// Get requests carry NULL as each binding's value.
			vars.addSNMPObject(pair(new SNMPObjectIdentifier(itemIDs[i]), new SNMPNull()));
		}
		return request(GET, vars);
	}

	public SNMPVarBindList getNextMIBEntry(String itemID) throws IOException, SNMPBadValueException, SNMPGetException
	{
		SNMPVarBindList vars = new SNMPVarBindList();
		vars.addSNMPObject(pair(new SNMPObjectIdentifier(itemID), new SNMPNull()));
		return request(GETNEXT, vars);
	}

	public SNMPVarBindList setMIBEntry(String itemID, SNMPObject newValue)
			throws IOException, SNMPBadValueException, SNMPSetException
	{
		SNMPVarBindList vars = new SNMPVarBindList();
		vars.addSNMPObject(pair(new SNMPObjectIdentifier(itemID), newValue));
		try
		{
			return request(SET, vars);
		}
		catch (SNMPGetException e)
		{
			// The agent's error status is rethrown as a set failure with the same message.
			throw new SNMPSetException(e.getMessage());
		}
	}

	/**
	 * Walks each base OID with get-next requests and returns every binding found under it, e.g.
	 * base "1.3.6.1.2.1.2.2.1.2" gives the interface names.
	 */
	public SNMPVarBindList retrieveMIBTable(String[] baseIDs) throws IOException, SNMPBadValueException, SNMPGetException
	{
		SNMPVarBindList table = new SNMPVarBindList();
		for (int i = 0; i < baseIDs.length; i++)
		{
			// Parsing and then printing the base drops a leading dot and surrounding spaces, so it
			// compares with the agent's OID text.
			String base = new SNMPObjectIdentifier(baseIDs[i]).toString();
			String current = base;
			while (true)
			{
				SNMPVarBindList next;
				try
				{
					next = getNextMIBEntry(current);
				}
				catch (SNMPGetException e)
				{
					// SNMPv1 agents answer noSuchName past the last object
					break;
				}
				SNMPSequence binding = (SNMPSequence) next.getSNMPObjectAt(0);
				String oid = binding.getSNMPObjectAt(0).toString();
				// The trailing dot keeps base 1.3.6.1.2.1.2.2.1.2 from matching
				// 1.3.6.1.2.1.2.2.1.20. Example: that base keeps 1.3.6.1.2.1.2.2.1.2.3 but stops
				// at 1.3.6.1.2.1.2.2.1.3.1. The SNMPNull test covers SNMPv2's endOfMibView, which
				// decode turns into SNMPNull.
				if (!oid.startsWith(base + ".") || (binding.getSNMPObjectAt(1) instanceof SNMPNull))
				{
					break;
				}
				table.addSNMPObject(binding);
				current = oid;
			}
		}
		return table;
	}

	private static SNMPSequence pair(SNMPObjectIdentifier oid, SNMPObject value)
	{
		SNMPSequence pair = new SNMPSequence();
		pair.addSNMPObject(oid);
		pair.addSNMPObject(value);
		return pair;
	}

	/** Sends one request and waits for the answer with the same request id. */
	private SNMPVarBindList request(int pduType, SNMPVarBindList vars)
			throws IOException, SNMPBadValueException, SNMPGetException
	{
		// A non-negative id below Integer.MAX_VALUE, matched against the reply so that stray or
		// late datagrams are skipped.
		int requestId = requestIds.nextInt(Integer.MAX_VALUE);
		SNMPSequence pdu = new SNMPSequence();
		pdu.tag = (byte) pduType;
		pdu.addSNMPObject(new SNMPInteger(requestId));
		// Error status and error index are both 0 in a request.
		pdu.addSNMPObject(new SNMPInteger(0));
		pdu.addSNMPObject(new SNMPInteger(0));
		pdu.addSNMPObject(vars);
		// Message layout: version, community, then the PDU at index 2, which is where the reply is
		// looked for.
		SNMPSequence message = new SNMPSequence();
		message.addSNMPObject(new SNMPInteger(version));
		message.addSNMPObject(new SNMPOctetString(community));
		message.addSNMPObject(pdu);
		byte[] out = message.getBEREncoding();
		socket.send(new DatagramPacket(out, out.length, hostAddress, SNMP_PORT));

		// Large enough for any UDP datagram; the copy below trims it to the received length.
		byte[] in = new byte[65535];
		while (true)
		{
			DatagramPacket packet = new DatagramPacket(in, in.length);
			socket.receive(packet);
			byte[] data = java.util.Arrays.copyOf(packet.getData(), packet.getLength());
			SNMPObject answer = SNMPObject.decode(data, new int[] { 0 });
			if (!(answer instanceof SNMPSequence) || ((SNMPSequence) answer).size() < 3
					|| !(((SNMPSequence) answer).getSNMPObjectAt(2) instanceof SNMPSequence))
			{
				continue;
			}
			SNMPSequence reply = (SNMPSequence) ((SNMPSequence) answer).getSNMPObjectAt(2);
			if ((reply.tag & 0xff) != RESPONSE || reply.size() < 4
					|| !new SNMPInteger(requestId).equals(reply.getSNMPObjectAt(0)))
			{
				continue;
			}
			String errorStatus = reply.getSNMPObjectAt(1).toString();
			// SNMPInteger prints its value in decimal, so "0" means no error; any other status
			// ends the request, with the error index in the message.
			if (!"0".equals(errorStatus))
			{
				throw new SNMPGetException("agent error status " + errorStatus + " at index "
						+ reply.getSNMPObjectAt(2));
			}
			SNMPSequence bindings = (SNMPSequence) reply.getSNMPObjectAt(3);
			SNMPVarBindList result = new SNMPVarBindList();
			for (int i = 0; i < bindings.size(); i++)
			{
				result.addSNMPObject(bindings.getSNMPObjectAt(i));
			}
			return result;
		}
	}
}
