// Stand-in for the Facebook Audience Network SDK: any ad object handed to the callbacks.
package com.facebook.ads;

public interface Ad {
}
