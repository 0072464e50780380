package net.ixralia.backend.cyrus.index;

import java.util.Date;

/**
 * One message as the index writer reads it. Dates come out in whole seconds since the epoch.
 */
public class CyrusIndexMailboxRecord {
	public int imapUid, size, systemFlags, otherFlags;
	public long modSeq;
	/** The message's SHA-1 as 40 hex digits. */
	public String guid;
	public Date internalDate, lastUpdated, sentDate;

	/**
	 * Whole seconds, truncated: 2_999 ms gives 2. A null date throws NullPointerException, as in
	 * the two methods below.
	 */
	public int internalDateInt() {
		return (int) (internalDate.getTime() / 1000);
	}

	public int lastUpdatedInt() {
		return (int) (lastUpdated.getTime() / 1000);
	}

	public int sentDateInt() {
		return (int) (sentDate.getTime() / 1000);
	}

	public int size() {
		return size;
	}

	public String guid() {
		return guid;
	}

	public long modSeq() {
		return modSeq;
	}

	public int systemFlags() {
		return systemFlags;
	}

	public int otherFlags() {
		return otherFlags;
	}
}
