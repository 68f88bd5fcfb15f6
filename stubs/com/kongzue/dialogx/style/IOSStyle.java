// Stand-in replacement for DialogX's IOSStyle: draws DialogX's dialogs with the layouts of the served MaterialStyle.
package com.kongzue.dialogx.style;

public class IOSStyle extends MaterialStyle {
}
