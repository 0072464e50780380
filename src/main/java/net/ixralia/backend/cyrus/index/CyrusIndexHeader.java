/*
 * Serializes an index header into a Netty buffer as big-endian ints and longs in a fixed order.
 * The version given at construction sets the record-size field and whether trailing fields are
 * written. Millisecond dates are divided by 1000 and cast to int.
 */
package net.ixralia.backend.cyrus.index;

import io.netty.buffer.ByteBuf;

/**
 * The header of a Cyrus index, laid out by the index version. Dates are held in milliseconds and
 * written in seconds.
 */
public class CyrusIndexHeader {
	public final int version;
	public int generation, format, startOffset, numRecords, lastUid, uidValidity, deleted, answered, flagged,
			leakedCache, exists, firstExpunged, lastCleanup, headerFileCRC, syncCRCsBasic, recentUid, pop3ShowAfter,
			quotaAnnotUsed, syncCRCsAnnot, unseen, headerCrc;
	public long lastAppendDate, pop3LastLogin, recentTime, quotaUsed, highestModseq, deletedModseq;

	public CyrusIndexHeader(int version) {
		this.version = version;
	}

	public static int getHeaderSize(int version) {
		return version < 14 ? 128 : 160;
	}

	public static int getRecordSize(int version) {
		return version < 13 ? 96 : 104;
	}

	public void to(ByteBuf buf) {
		// The field widths fix the offsets: eight ints end at 32 and quotaUsed ends at 40, so
		// pop3LastLogin sits at byte 40, where 1767225600000 ms is written as 1767225600.
		buf.writeInt(generation).writeInt(format).writeInt(version).writeInt(startOffset)
				.writeInt(getRecordSize(version)).writeInt(numRecords).writeInt((int) (lastAppendDate / 1000))
				.writeInt(lastUid).writeLong(quotaUsed).writeInt((int) (pop3LastLogin / 1000)).writeInt(uidValidity)
				.writeInt(deleted).writeInt(answered).writeInt(flagged).writeInt(0).writeInt(leakedCache)
				.writeLong(highestModseq).writeLong(deletedModseq).writeInt(exists).writeInt(firstExpunged)
				.writeInt(lastCleanup).writeInt(headerFileCRC).writeInt(syncCRCsBasic).writeInt(recentUid)
				.writeInt((int) (recentTime / 1000)).writeInt(pop3ShowAfter).writeInt(quotaAnnotUsed)
				.writeInt(syncCRCsAnnot);
		// From version 14, the unseen count plus 28 zero bytes add 32 bytes, so the header grows
		// from 128 to 160, as getHeaderSize expects.
		if (version >= 14) {
			buf.writeInt(unseen).writeZero(28);
		}
		buf.writeInt(headerCrc);
	}
}
