// Stand-in for the GDT (Tencent ad network) SDK's extra load parameters.
package com.qq.e.comm.constants;

public class LoadAdParams {
}
