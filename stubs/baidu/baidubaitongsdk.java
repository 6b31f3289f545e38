// Stand-in for the ad service's SDK: the app only declares a field of this type.
package baidu;

public class baidubaitongsdk {
}
