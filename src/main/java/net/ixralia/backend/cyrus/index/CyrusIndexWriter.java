/*
 * Serializes a mailbox replica as an index byte stream. The stream is one header built from
 * replica fields, then one record per mailbox record, both laid out for the format version fixed
 * at construction. writeAllRecords writes the header before any record, so the header always comes
 * first in the output. The caller's recordCount fills both numRecords and exists and is not
 * checked against how many records the iterable yields.
 */
package net.ixralia.backend.cyrus.index;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.io.OutputStream;

import net.ixralia.backend.mail.replica.api.MailboxReplica;

public class CyrusIndexWriter {
	public static final int DEFAULT_VERSION = 13;

	protected OutputStream out;
	protected final int version;

	public CyrusIndexWriter(OutputStream out) {
		this(out, DEFAULT_VERSION);
	}

	public CyrusIndexWriter(OutputStream out, int version) {
		this.out = out;
		this.version = version;
	}

	private void writeHeader(MailboxReplica replica, int recordCount) throws IOException {
		// The buffer is sized for this version's header; header.to fills it and readBytes then
		// drains every written byte to the stream.
		ByteBuf buf = Unpooled.buffer(CyrusIndexHeader.getHeaderSize(this.version));
		CyrusIndexHeader header = new CyrusIndexHeader(this.version);
		header.generation = 1;
		header.format = 0;
		header.startOffset = CyrusIndexHeader.getHeaderSize(this.version);
		header.numRecords = recordCount;
		header.lastAppendDate = replica.lastAppendDate.getTime();
		// These casts keep only the low 32 bits of the long replica values.
		header.lastUid = (int) replica.lastUid;
		header.quotaUsed = 0;
		header.pop3LastLogin = replica.pop3LastLogin.getTime();
		header.uidValidity = (int) replica.uidValidity;
		header.deleted = 0;
		header.answered = 0;
		header.flagged = 0;
		header.leakedCache = 0;
		header.highestModseq = replica.highestModSeq;
		header.deletedModseq = 0;
		header.exists = recordCount;
		header.firstExpunged = 0;
		header.lastCleanup = 0;
		header.headerFileCRC = 0;
		header.syncCRCsBasic = 0;
		header.recentUid = (int) replica.recentUid;
		header.recentTime = replica.recentTime.getTime();
		header.pop3ShowAfter = 0;
		header.quotaAnnotUsed = 0;
		header.syncCRCsAnnot = 0;
		header.unseen = 0;
		header.headerCrc = 0;

		header.to(buf);

		buf.readBytes(out, buf.readableBytes());
	}

	public void writeAllRecords(MailboxReplica replica, Iterable<CyrusIndexMailboxRecord> records, int recordCount)
			throws IOException {
		writeHeader(replica, recordCount);

		// One buffer is reused for all records; clear resets its indices after each write so the
		// next record starts at offset zero.
		ByteBuf buf = Unpooled.buffer(CyrusIndexHeader.getRecordSize(this.version));
		for (CyrusIndexMailboxRecord r : records) {
			from(version, r).to(buf);
			buf.readBytes(out, buf.readableBytes());
			buf.clear();
		}
	}

	/**
	 * Builds a record for the given version rather than this writer's; header size, content lines
	 * and cache fields are written as zero.
	 */
	public static CyrusIndexRecord from(int version, CyrusIndexMailboxRecord record) {
		CyrusIndexRecord indexRecord = new CyrusIndexRecord(version);
		indexRecord.uid = record.imapUid;
		indexRecord.internalDate = record.internalDateInt();
		indexRecord.sentDate = record.sentDateInt();
		indexRecord.size = record.size();
		indexRecord.headerSize = 0;
		indexRecord.contentLines = 0;
		indexRecord.gmTime = 0;
		indexRecord.lastUpdated = record.lastUpdatedInt();
		// saveDate takes the same value as lastUpdated.
		indexRecord.saveDate = record.lastUpdatedInt();
		indexRecord.guid = record.guid();
		indexRecord.modseq = record.modSeq();
		indexRecord.setSystemFlags(record.systemFlags(), record.otherFlags());
		indexRecord.cacheVersion = 0;
		indexRecord.cacheOffset = 0;
		indexRecord.cacheCRC = 0;
		indexRecord.cid = ByteBufUtil.hexDump(new byte[8]);
		return indexRecord;
	}
}
