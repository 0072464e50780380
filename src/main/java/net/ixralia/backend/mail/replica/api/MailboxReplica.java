package net.ixralia.backend.mail.replica.api;

import java.util.Date;

/**
 * The replicated mailbox's state that the index header takes.
 */
public class MailboxReplica {
	/**
	 * The header's lastUid, uidValidity and recentUid fields are int.
	 */
	public Date lastAppendDate, pop3LastLogin, recentTime;
	public long lastUid, uidValidity, highestModSeq, recentUid;
}
