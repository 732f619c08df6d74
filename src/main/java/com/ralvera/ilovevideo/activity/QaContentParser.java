/*
 * Background thread that walks the question content and posts each piece to the activity's handler
 * in order, so the views are built by the handler rather than on this thread.
 */
package com.ralvera.ilovevideo.activity;

final class QaContentParser extends Thread {
	final QaActivity activity;

	// Splits the question content into text parts (message 3) and image sources (message 4)
	@Override
	public final void run() {
		String content = activity.question.content;
		int pos = 0;
		for (;;) {
			int next = content.indexOf("<img", pos);
			// When next is greater than pos, the text before the next <img is sent. When next
			// equals pos, the tag itself is read: its src value runs from 5 characters past src=
			// up to the next quote, and parsing resumes after />.
			if (next > pos) {
				activity.handler.sendMessage(activity.handler.obtainMessage(3,
						content.substring(pos, next)));
			} else if (next == pos) {
				int srcStart = 5 + content.indexOf("src=", pos);
				int srcEnd = content.indexOf("\"", srcStart);
				next = 2 + content.indexOf("/>", pos);
				activity.handler.sendMessage(activity.handler.obtainMessage(4,
						content.substring(srcStart, srcEnd)));
			} else {
				// With no tag left, the rest is sent as text once; the next pass then finds pos at
				// the end and returns. Empty content returns at once.
				if (next != -1 || pos >= content.length())
					return;
				next = content.length();
				activity.handler.sendMessage(activity.handler.obtainMessage(3,
						content.substring(pos, next)));
			}
			pos = next;
		}
	}

	QaContentParser(QaActivity activity) {
		super();
		this.activity = activity;
	}
}
