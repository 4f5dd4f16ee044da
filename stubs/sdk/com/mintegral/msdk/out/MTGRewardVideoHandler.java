// Stand-in for the Mintegral SDK: a rewarded video handler; the app only declares a field of this type.
package com.mintegral.msdk.out;

public class MTGRewardVideoHandler {
}
