// Stand-in for the TAE SDK web view appearance settings.
package com.taobao.tae.sdk.webview;

public class TaeWebViewUiSettings {
}
