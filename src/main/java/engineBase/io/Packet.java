/*
 * Frames socket messages as a 2-byte type, a 4-byte big-endian length, then that many data bytes;
 * readPacket and sendPacket read and write that same layout.
 */
package engineBase.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * socket 消息包：short 类型, int 长度, 数据
 */
public class Packet {

	/**
	 * The header is 2 bytes of type plus 4 bytes of length.
	 */
	public static final int HEAD_SIZE = 6;

	public short type;
	public byte[] data;

	public Packet(short type, byte[] data) {
		this.type = type;
		// Null data becomes an empty array, so getSize and sendPacket always have an array and a
		// null packet is sent with length 0.
		this.data = data == null ? new byte[0] : data;
	}

	public short getType() {
		return type;
	}

	public byte[] getData() {
		return data;
	}

	public int getSize() {
		return data.length;
	}

	/**
	 * 读出一个消息包
	 * 
	 * @param isCheck
	 *            true: 包头尚未到达时不等待，返回null
	 */
	public static Packet readPacket(DataInputStream dis, boolean isCheck) throws IOException {
		// The check covers only the header; once it passes, readFully still blocks until the whole
		// body has arrived.
		if (isCheck && dis.available() < HEAD_SIZE)
			return null;
		short type = dis.readShort();
		byte[] data = new byte[dis.readInt()];
		dis.readFully(data);
		return new Packet(type, data);
	}

	/**
	 * 写出一个消息包
	 * 
	 * @param isFlush
	 *            写完后是否提交
	 */
	public static void sendPacket(DataOutputStream dos, Packet packet, boolean isFlush) throws IOException {
		dos.writeShort(packet.type);
		dos.writeInt(packet.data.length);
		dos.write(packet.data);
		if (isFlush)
			dos.flush();
	}
}
