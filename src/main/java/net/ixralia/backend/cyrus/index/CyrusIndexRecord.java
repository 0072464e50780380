/*
 * Serializes one message record into a Netty buffer. The version decides which field fills a
 * shared slot and whether the cid bytes follow the modseq.
 */
package net.ixralia.backend.cyrus.index;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;

/**
 * One message record of a Cyrus index, laid out by the index version.
 */
public class CyrusIndexRecord {
	public final int version;
	public int uid, internalDate, sentDate, size, headerSize, contentLines, gmTime, lastUpdated, saveDate,
			cacheVersion, cacheOffset, cacheCRC, systemFlags;
	public long modseq;
	public String guid, cid;

	public CyrusIndexRecord(int version) {
		this.version = version;
	}

	/**
	 * The two flag sets are merged by bitwise OR, so 16 and 1 << 31 are stored as 16 | 1 << 31,
	 * with the sign bit set.
	 */
	public void setSystemFlags(int systemFlags, int otherFlags) {
		this.systemFlags = systemFlags | otherFlags;
	}

	public void to(ByteBuf buf) {
		// The slot after the 16 zero bytes, at offset 52, carries contentLines before version 15
		// and saveDate from version 15 on.
		buf.writeInt(uid).writeInt(internalDate).writeInt(sentDate).writeInt(size).writeInt(headerSize)
				.writeInt(gmTime).writeInt(cacheOffset).writeInt(lastUpdated).writeInt(systemFlags).writeZero(16)
				.writeInt(version < 15 ? contentLines : saveDate).writeInt(cacheVersion)
				.writeBytes(ByteBufUtil.decodeHexDump(guid)).writeLong(modseq);
		if (version >= 13) {
			buf.writeBytes(ByteBufUtil.decodeHexDump(cid));
		}
		buf.writeInt(cacheCRC).writeInt(0);
	}
}
