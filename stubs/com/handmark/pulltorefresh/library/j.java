// Stand-in for PullToRefresh's scroll listener interface j (obfuscated name): told of each scroll change.
package com.handmark.pulltorefresh.library;

public interface j {

	void a(int l, int t, int oldl, int oldt);
}
