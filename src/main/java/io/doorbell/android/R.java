package io.doorbell.android;

public final class R {
	public static final class dimen {
		public static final int form_side_padding=0x7f0c0050;
		}

	public static final class string {
		public static final int doorbell_cancel=0x7f08052c;
		public static final int doorbell_email_hint=0x7f08052d;
		public static final int doorbell_message_hint=0x7f08052e;
		public static final int doorbell_send=0x7f08052f;
		public static final int doorbell_sending=0x7f080530;
		public static final int doorbell_title=0x7f080531;
		public static final int doorbell_version=0x7f080532;
	}
}
