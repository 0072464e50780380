/*
 * Drives CyrusIndexWriter over a byte-array stream with two fixture records, wraps the bytes in a
 * buffer, and checks the total length and fields at fixed offsets for the default version, 15 and
 * 12. The expected sizes come from a 128- or 160-byte header plus 96- or 104-byte records.
 */
package net.ixralia.backend.cyrus.index;

import static org.junit.Assert.assertEquals;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import net.ixralia.backend.mail.replica.api.MailboxReplica;
import org.junit.Test;

/**
 * Tests of the index stream, its header and its records by version.
 */
public class CyrusIndexWriterTest {
	/**
	 * JUnit builds a fresh instance for each test, so each test writes into an empty stream.
	 */
	final ByteArrayOutputStream out = new ByteArrayOutputStream();

	static CyrusIndexMailboxRecord record(int uid) {
		CyrusIndexMailboxRecord r = new CyrusIndexMailboxRecord();
		r.imapUid = uid;
		// 2_000_000 ms and 3_000_000 ms become 2000 and 3000 seconds in the record's int fields.
		r.internalDate = r.lastUpdated = new Date(2_000_000);
		r.sentDate = new Date(3_000_000);
		r.guid = "ab".repeat(20);
		r.systemFlags = 16;
		r.otherFlags = 1 << 31;
		return r;
	}

	ByteBuf write(CyrusIndexWriter writer) throws IOException {
		MailboxReplica replica = new MailboxReplica();
		replica.lastAppendDate = replica.recentTime = new Date();
		replica.pop3LastLogin = new Date(1_767_225_600_000L);
		writer.writeAllRecords(replica, List.of(record(1), record(2)), 2);
		return Unpooled.wrappedBuffer(out.toByteArray());
	}

	@Test
	public void writesHeaderThenRecordsAtDefaultVersion() throws IOException {
		ByteBuf buf = write(new CyrusIndexWriter(out));
		assertEquals(128 + 2 * 104, buf.readableBytes());
		assertEquals(104, buf.getInt(16));
		assertEquals(2, buf.getInt(20));
		assertEquals(2, buf.getInt(128 + 104));
		assertEquals(3000, buf.getInt(128 + 8));
		// The first record starts at 128; its offset 32 holds the merged flags, including the sign
		// bit from otherFlags.
		assertEquals(16 | 1 << 31, buf.getInt(128 + 32));
		assertEquals(0, buf.getInt(128 + 52));
	}

	@Test
	public void laysOutVersion15() throws IOException {
		ByteBuf buf = write(new CyrusIndexWriter(out, 15));
		assertEquals(160 + 2 * 104, buf.readableBytes());
		// At version 15 the header grows, so records start at 160, but the header's pop3LastLogin
		// stays at offset 40.
		assertEquals(1_767_225_600, buf.getInt(40));
		assertEquals(2000, buf.getInt(160 + 52));
	}

	@Test
	public void laysOutVersion12WithoutCid() throws IOException {
		assertEquals(128 + 2 * 96, write(new CyrusIndexWriter(out, 12)).readableBytes());
	}
}
