package com.eldalix.andusbcom;

public final class R {

	private R() {
	};

}
