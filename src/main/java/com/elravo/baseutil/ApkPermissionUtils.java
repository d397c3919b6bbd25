/*
 * Holds a fixed table of platform permission names, each mapped to a Chinese description ("desc"),
 * a short Chinese title ("title") and an integer "level", and turns it into a JSONObject on
 * request. The table lives in one string constant. getPermissionMap parses that constant anew on
 * every call, so each caller gets its own independent object. A caller is expected to look up one
 * permission's entry in that map and hand the entry to getPermissionDesc to read its description.
 * No mutable state is shared between calls, and no method here reads "title" or "level".
 */
package com.elravo.baseutil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static members are declared, so callers use the class without creating an instance. The
 * data flows one way: the constant becomes a map in getPermissionMap, the caller picks an entry
 * from that map, and getPermissionDesc reads the entry's "desc" value.
 */
public class ApkPermissionUtils {

    /**
     * Keys are full permission names as they appear in a manifest, such as
     * "android.permission.INTERNET" or "com.android.alarm.permission.SET_ALARM". JSONObject keys
     * are case-sensitive, so a lookup with only "INTERNET" finds nothing. Each value is an object
     * with string fields "desc" and "title" and an int "level", and every entry in this table uses
     * 0 or 1 for level. The pieces are all literals joined with +, so Java folds them into a
     * single compile-time constant and no concatenation happens at run time.
     */
    private static final String PERMISSION_DESCRIPTION_MAP_JSON = "{" +
            "  \"android.permission.ACCESS_CHECKIN_PROPERTIES\": {" +
            "    \"desc\": \"允许应用对登记服务上传的属性拥有读/写权限。普通应用不应使用此权限。\"," +
            "    \"title\": \"访问检入属性\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.ACCESS_COARSE_LOCATION\": {" +
            "    \"desc\": \"允许该应用获取您的大致位置信息，这类位源信息来自于使用网络位置信息源(例如基站和WLAN)的位置信息服务。您必须在设备上开启这些位置信息服务，应用才能获得位置信息。应用会使用此类服务确定您的大概位置。\"," +
            "    \"title\": \"大致位置(基于网络)\"," +
            "    \"level\": 1" +
            "  }," +
            "  \"android.permission.ACCESS_FINE_LOCATION\": {" +
            "    \"desc\": \"允许该应用通过全球定位系统(GPS)或网络位置信息源(例如基站和WLAN)获取您的精确位置信息，您必须在设备上开启这些位置信息服务，应用才能获得位置信息。应用会使用此类服务确定您的位置，这可能会消耗更多电量。\"," +
            "    \"title\": \"精确位置(基于GPS和网络)\"," +
            "    \"level\": 1" +
            "  }," +
            "  \"android.permission.ACCESS_LOCATION_EXTRA_COMMANDS\": {" +
            "    \"desc\": \"允许应用程序访问其他的位置信息提供程序命令。此权限使该应用可以干扰GPS或其他位置信息源的运作。\"," +
            "    \"title\": \"获取额外的位置信息提供程序命令。\"," +
            "    \"level\": 1" +
            "  }," +
            "  \"android.permission.ACCESS_NETWORK_STATE\": {" +
            "    \"desc\": \"允许该应用查看网络连接的相关信息，例如存在和连接的网络。\"," +
            "    \"title\": \"查看网络连接。\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.ACCESS_NOTIFICATION_POLICY\": {" +
            "    \"desc\": \"允许访问通知策略的应用程序的标记权限。\"," +
            "    \"title\": \"访问通知策略\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.ACCESS_WIFI_STATE\": {" +
            "    \"desc\": \"允许该应用查看WLAN网络的相关信息。例如是否启用了WLAN以及连接的WLAN设备的名称。\"," +
            "    \"title\": \"查看WLAN连接\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.ACCOUNT_MANAGER\": {" +
            "    \"desc\": \"允许应用使用AccountManager的帐户身份验证程序功能，包括创建帐户以及获取和设置复密码。\"," +
            "    \"title\": \"创建帐户并设置密码\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.ACTIVITY_RECOGNITION\": {" +
            "    \"desc\": \"允许应用程序识别身体活动。\"," +
            "    \"title\": \"识别身体活动\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.ANSWER_PHONE_CALLS\": {" +
            "    \"desc\": \"允许该应用接听来电。\"," +
            "    \"title\": \"接听来电\"," +
            "    \"level\": 1" +
            "  }," +
            "  \"android.permission.BATTERY_STATS\": {" +
            "    \"desc\": \"允许应用读取当前电量使用情况的基础数据。此权限可让应用了解关于您使用了哪些应用的详细信息。\"," +
            "    \"title\": \"读取电池使用统计信息。\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.BIND_CARRIER_SERVICES\": {" +
            "    \"desc\": \"允许应用告知系统哪些小部件可提供哪个应用使用。拥有此权限的应用可向其他应用授予对个人数据的访问权限。普通应用不应使用此权限。\"," +
            "    \"title\": \"选择小部件\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.BIND_CONTROLS\": {" +
            "    \"desc\": \"允许SystemUI请求第三方控件。\"," +
            "    \"title\": \"请求第三方控件\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.BIND_QUICK_SETTINGS_TILE\": {" +
            "    \"desc\": \"允许应用程序绑定到第三方快速设置磁贴。\"," +
            "    \"title\": \"绑定快速设置磁贴\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.BLUETOOTH\": {" +
            "    \"desc\": \"允许该应用查看手机上的蓝牙配置，以及建立和接受与配对设备的连接。\"," +
            "    \"title\": \"与蓝牙设备配对。\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.BLUETOOTH_ADMIN\": {" +
            "    \"desc\": \"允许应用配置本地蓝牙手机，以及发现远程设备并进行配对。\"," +
            "    \"title\": \"访问蓝牙设置。\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.BLUETOOTH_PRIVILEGED\": {" +
            "    \"desc\": \"允许应用程序与蓝牙设备配对，而无需用户交互。\"," +
            "    \"title\": \"运行应用进行蓝牙配对。\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.BODY_SENSORS\": {" +
            "    \"desc\": \"允许应用访问您用于测量身体状况（如心跳速率）的传感器中的数据。\"," +
            "    \"title\": \"人体传感器\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.BROADCAST_PACKAGE_REMOVED\": {" +
            "    \"desc\": \"允许应用程序广播已删除应用程序的通知。\"," +
            "    \"title\": \"发送软件包被移除的广播通知。\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.BROADCAST_SMS\": {" +
            "    \"desc\": \"允许应用广播一条有关已收到短信的通知。恶意应用可能借此伪造接到的短信。\"," +
            "    \"title\": \"发送短信收到的广播\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.BROADCAST_STICKY\": {" +
            "    \"desc\": \"允许应用程序广播粘性意图。\"," +
            "    \"title\": \"发送持久广播。\"," +
            "    \"level\": 1" +
            "  }," +
            "  \"android.permission.BROADCAST_WAP_PUSH\": {" +
            "    \"desc\": \"允许应用程序广播WAP PUSH接收通知。\"," +
            "    \"title\": \"发送WAP-PUSH 收到的广播。\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.CALL_COMPANION_APP\": {" +
            "    \"desc\": \"允许应用作为呼叫伴随应用启用。\"," +
            "    \"title\": \"伴随呼叫启动\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.CALL_PHONE\": {" +
            "    \"desc\": \"允许应用程序在不通过拨号界面的情况下发起电话呼叫。\"," +
            "    \"title\": \"直接拨打电话号码\"," +
            "    \"level\": 1" +
            "  }," +
            "  \"android.permission.CALL_PRIVILEGED\": {" +
            "    \"desc\": \"允许应用程序拨打任何电话号码，包括紧急号码，而无需通过拨号界面来让用户确认正在拨打的电话。\"," +
            "    \"title\": \"直接呼叫任何电话号码\"," +
            "    \"level\": 1" +
            "  }," +
            "  \"android.permission.CAMERA\": {" +
            "    \"desc\": \"允许该应用使用相机拍摄照片和视频。此权限可让该应用随时使用相机，而无需您的确认。\"," +
            "    \"title\": \"拍摄照片和视频\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.CAPTURE_AUDIO_OUTPUT\": {" +
            "    \"desc\": \"允许该应用捕获和重定向音频输出。\"," +
            "    \"title\": \"捕获音频输出。\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.CHANGE_COMPONENT_ENABLED_STATE\": {" +
            "    \"desc\": \"允许应用启用或停用其他应用的组件。\"," +
            "    \"title\": \"启用或停用应用组件\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.CHANGE_CONFIGURATION\": {" +
            "    \"desc\": \"允许应用程序修改当前设备配置。\"," +
            "    \"title\": \"更改系统显示设置。\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.CHANGE_NETWORK_STATE\": {" +
            "    \"desc\": \"允许应用程序更改网络连接状态。\"," +
            "    \"title\": \"更改网络连接状态。\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.CHANGE_WIFI_MULTICAST_STATE\": {" +
            "    \"desc\": \"允许该应用使用多播地址接收发送到WLAN网络上所有设备的数据包。该操作的耗电量比非多播模式更大。\"," +
            "    \"title\": \"允许接收WLAN多播。\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.CHANGE_WIFI_STATE\": {" +
            "    \"desc\": \"允许该应用与 WLAN 接入点建立和断开连接，以及更改WLAN网络的设备配置。\"," +
            "    \"title\": \"连接WLAN网络和断开连接。\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.CLEAR_APP_CACHE\": {" +
            "    \"desc\": \"允许应用程序清除设备上所有已安装应用程序的缓存。\"," +
            "    \"title\": \"删除所有应用缓存数据\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.CONTROL_LOCATION_UPDATES\": {" +
            "    \"desc\": \"允许应用启用/停止来自无线装置的位置更新通知。普通应用应该使用此权限。\"," +
            "    \"title\": \"控制位置更新通知。\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.DELETE_CACHE_FILES\": {" +
            "    \"desc\": \"允许删除应用程序的缓存文件。\"," +
            "    \"title\": \"删除其他应用程序的缓存文件。\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.DELETE_PACKAGES\": {" +
            "    \"desc\": \"允许应用程序删除其他应用。\"," +
            "    \"title\": \"删除应用\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.DIAGNOSTIC\": {" +
            "    \"desc\": \"允许应用读取/写入诊断拥有的所有资源（例如/dev中的文件）。这可能会影响系统的稳定性和安全性。\"," +
            "    \"title\": \"允许应用程序读写诊断资源。\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.DISABLE_KEYGUARD\": {" +
            "    \"desc\": \"允许该应用停用键锁以及任何关联的密码安全措施。例如，让手机在接听来电时停用键锁，在通话结束后重新启用键。\"," +
            "    \"title\": \"停用屏幕锁定\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.DUMP\": {" +
            "    \"desc\": \"允许应用程序从系统服务中检索状态转储信息。\"," +
            "    \"title\": \"检索系统内部状态\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.EXPAND_STATUS_BAR\": {" +
            "    \"desc\": \"允许应用程序展开或折叠状态栏。\"," +
            "    \"title\": \"展开/收拢状态栏\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.FACTORY_TEST\": {" +
            "    \"desc\": \"允许应用以制造商测试应用程序的身份运行，以root用户身份运行。\"," +
            "    \"title\": \"在出厂测试模式下运行\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.FOREGROUND_SERVICE\": {" +
            "    \"desc\": \"允许应用程序使用前台服务。\"," +
            "    \"title\": \"使用前台服务\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.GET_ACCOUNTS\": {" +
            "    \"desc\": \"允许访问帐户服务中的帐户列表。\"," +
            "    \"title\": \"查找设备上的账户\"," +
            "    \"level\": 1" +
            "  }," +
            "  \"android.permission.GET_ACCOUNTS_PRIVILEGED\": {" +
            "    \"desc\": \"允许访问帐户服务中的帐户列表。\"," +
            "    \"title\": \"访问账户列表\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.GET_PACKAGE_SIZE\": {" +
            "    \"desc\": \"允许应用程序查看其他应用使用的空间大小。\"," +
            "    \"title\": \"计算应用存储空间\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.GET_TASKS\": {" +
            "    \"desc\": \"允许应用程序获取当前的信息或最近运行的任务。\"," +
            "    \"title\": \"检索正在运行的应用。\"," +
            "    \"level\": 1" +
            "  }," +
            "  \"android.permission.INSTALL_LOCATION_PROVIDER\": {" +
            "    \"desc\": \"创建用于测试的模拟位置源或安装新的位置提供程序。\"," +
            "    \"title\": \"允许安装位置信息提供程序\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.INSTALL_PACKAGES\": {" +
            "    \"desc\": \"允许应用程序安装其他应用。\"," +
            "    \"title\": \"直接安装应用\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.INSTANT_APP_FOREGROUND_SERVICE\": {" +
            "    \"desc\": \"允许即时应用创建前台服务。\"," +
            "    \"title\": \"创建前台服务\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.INTERNET\": {" +
            "    \"desc\": \"允许该应用创建网络套接字和使用自定义网络协议。浏览器和其他某些应用提供了向互联网发送数据的途径，因此应用无需该权限即可向互联网发送数据。\"," +
            "    \"title\": \"完全的网络访问权限\"," +
            "    \"level\": 1" +
            "  }," +
            "  \"android.permission.KILL_BACKGROUND_PROCESSES\": {" +
            "    \"desc\": \"允许应用清理后台应用进程。\"," +
            "    \"title\": \"关闭其他应用\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.LOADER_USAGE_STATS\": {" +
            "    \"desc\": \"允许数据加载器读取程序包的访问日志。\"," +
            "    \"title\": \"允许读取程序包日志\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.MANAGE_DOCUMENTS\": {" +
            "    \"desc\": \"允许应用程序管理档存储空间。\"," +
            "    \"title\": \"管理文档存储空间\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.MANAGE_EXTERNAL_STORAGE\": {" +
            "    \"desc\": \"允许应用程序访问作用域存储中的外部存储。\"," +
            "    \"title\": \"允许程序访问APP通知方式\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.MEDIA_CONTENT_CONTROL\": {" +
            "    \"desc\": \"允许应用控制媒体播放及使用媒体信息(标题、作者..)。\"," +
            "    \"title\": \"控制媒体播放和使用元数据。\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.MODIFY_AUDIO_SETTINGS\": {" +
            "    \"desc\": \"允许该应用修改全局音频设置，例如音量和用于输出的扬声器。\"," +
            "    \"title\": \"更改您的音频设置\"," +
            "    \"level\": 1" +
            "  }," +
            "  \"android.permission.MODIFY_PHONE_STATE\": {" +
            "    \"desc\": \"允许应用控制设备的电话功能。拥有此权限的应用可在不通知您的情况下执行切换网络、开关手机无线装置等此类操。\"," +
            "    \"title\": \"修改手机状态\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.MOUNT_FORMAT_FILESYSTEMS\": {" +
            "    \"desc\": \"允许格式化可移动存储设备。\"," +
            "    \"title\": \"清除USB存储设备内容\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.MOUNT_UNMOUNT_FILESYSTEMS\": {" +
            "    \"desc\": \"允许挂载和卸载可移动存储的文件系统。\"," +
            "    \"title\": \"访问USB存储设备的文件系统\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.NFC\": {" +
            "    \"desc\": \"允许应用与近距离无线通信(NFC)标签、卡和读取器通信。\"," +
            "    \"title\": \"控制近距离通信\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.PACKAGE_USAGE_STATS\": {" +
            "    \"desc\": \"允许应用收集组件使用情况统计信息。\"," +
            "    \"title\": \"更新组件使用情况统计\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.PERSISTENT_ACTIVITY\": {" +
            "    \"desc\": \"允许应用程序在内存中持续保留其自身的某些组件。\"," +
            "    \"title\": \"让应用始终运行\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.PROCESS_OUTGOING_CALLS\": {" +
            "    \"desc\": \"允许应用在拨出电话时查看拨打的电话号码，并选择改为拨打其他号码或完全中止通话。\"," +
            "    \"title\": \"重新设置外拨电话的路径\"," +
            "    \"level\": 1" +
            "  }," +
            "  \"android.permission.QUERY_ALL_PACKAGES\": {" +
            "    \"desc\": \"允许查询设备上的任何应用程序。\"," +
            "    \"title\": \"查看设备上所有应用\"," +
            "    \"level\": 1" +
            "  }," +
            "  \"android.permission.READ_CALENDAR\": {" +
            "    \"desc\": \"允许应用读取用户的日历数据。\"," +
            "    \"title\": \"读取日历活动信息\"," +
            "    \"level\": 1" +
            "  }," +
            "  \"android.permission.READ_CALL_LOG\": {" +
            "    \"desc\": \"允许应用程序读取用户的通话记录。\"," +
            "    \"title\": \"读取通话记录\"," +
            "    \"level\": 1" +
            "  }," +
            "  \"android.permission.READ_CONTACTS\": {" +
            "    \"desc\": \"允许该应用读取您手机上存储的联系人的相关数据，包括您通过打电话、发送电子邮件或以其他方式与特定个人通信的频率。\"," +
            "    \"title\": \"读取您的通讯录\"," +
            "    \"level\": 1" +
            "  }," +
            "  \"android.permission.READ_EXTERNAL_STORAGE\": {" +
            "    \"desc\": \"允许应用程序从外部存储读取数据。\"," +
            "    \"title\": \"读取您的USB存储设备中的内容\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.READ_LOGS\": {" +
            "    \"desc\": \"允许应用程序读取系统日志文件。\"," +
            "    \"title\": \"查阅敏感日志数据\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.READ_PHONE_NUMBERS\": {" +
            "    \"desc\": \"允许读取访问设备的电话号码。\"," +
            "    \"title\": \"读取手机电话号码\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.READ_PHONE_STATE\": {" +
            "    \"desc\": \"允许该应用访问设备的电话功能，此权限可以让应用确定本机号码和设备ID、是否正处于通话状态以及拨打的号码。\"," +
            "    \"title\": \"读取手机状态和身份\"," +
            "    \"level\": 1" +
            "  }," +
            "  \"android.permission.READ_PRECISE_PHONE_STATE\": {" +
            "    \"desc\": \"允许访问精确的电话状态。\"," +
            "    \"title\": \"读取确切的手机状态\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.READ_SMS\": {" +
            "    \"desc\": \"允许该应用读取您手机或SIM卡上存储的短信。\"," +
            "    \"title\": \"读取您的讯息(短信或彩信)\"," +
            "    \"level\": 1" +
            "  }," +
            "  \"android.permission.READ_SYNC_SETTINGS\": {" +
            "    \"desc\": \"许该应用读取某个账户的同步设置。\"," +
            "    \"title\": \"读取同步设置。\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.READ_SYNC_STATS\": {" +
            "    \"desc\": \"允许该应用读取某个账户的同步统计信息，包括同步活动历史记录和同步数据量。\"," +
            "    \"title\": \"读取同步统计信息。\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.REBOOT\": {" +
            "    \"desc\": \"允许应用强行重新启动设备。\"," +
            "    \"title\": \"强行重新启动手机。\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.RECEIVE_BOOT_COMPLETED\": {" +
            "    \"desc\": \"允许应用在系统完成引导后立即自动启动。\"," +
            "    \"title\": \"开机启动\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.RECEIVE_MMS\": {" +
            "    \"desc\": \"允许应用程序监听彩信消息。\"," +
            "    \"title\": \"接收讯息（彩信）\"," +
            "    \"level\": 1" +
            "  }," +
            "  \"android.permission.RECEIVE_SMS\": {" +
            "    \"desc\": \"允许应用程序接收短信消息。\"," +
            "    \"title\": \"接收讯息(短信)\"," +
            "    \"level\": 1" +
            "  }," +
            "  \"android.permission.RECEIVE_WAP_PUSH\": {" +
            "    \"desc\": \"允许应用程序接收WAP推送消息。\"," +
            "    \"title\": \"接收讯息(WAP)\"," +
            "    \"level\": 1" +
            "  }," +
            "  \"android.permission.RECORD_AUDIO\": {" +
            "    \"desc\": \"允许应用程序录制音频。\"," +
            "    \"title\": \"录音\"," +
            "    \"level\": 1" +
            "  }," +
            "  \"android.permission.REORDER_TASKS\": {" +
            "    \"desc\": \"允允许该应用将任务移动到前台和后台。\"," +
            "    \"title\": \"对正在运行的应用重新排序\"," +
            "    \"level\": 1" +
            "  }," +
            "  \"android.permission.REQUEST_COMPANION_RUN_IN_BACKGROUND\": {" +
            "    \"desc\": \"允许合作应用在后台运行。\"," +
            "    \"title\": \"合作应用后台运行\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.REQUEST_COMPANION_USE_DATA_IN_BACKGROUND\": {" +
            "    \"desc\": \"允许合作应用在后台使用数据。\"," +
            "    \"title\": \"合作应用后台使用数据\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.REQUEST_DELETE_PACKAGES\": {" +
            "    \"desc\": \"允许应用程序请求卸载其他应用。\"," +
            "    \"title\": \"卸载其他应用\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS\": {" +
            "    \"desc\": \"允许用户请求应用忽略电池优化。\"," +
            "    \"title\": \"忽略电池优化\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.REQUEST_INSTALL_PACKAGES\": {" +
            "    \"desc\": \"允许应用程序请求安装软件包。\"," +
            "    \"title\": \"安装软件\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.REQUEST_PASSWORD_COMPLEXITY\": {" +
            "    \"desc\": \"允许应用程序请求屏幕锁定复杂性，并提示用户将屏幕锁定更新到特定的复杂性级别。\"," +
            "    \"title\": \"获取屏幕锁定复杂性\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.RESTART_PACKAGES\": {" +
            "    \"desc\": \"允许应用程序结束其他应用的后台进程。\"," +
            "    \"title\": \"关闭其他应用\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.SEND_RESPOND_VIA_MESSAGE\": {" +
            "    \"desc\": \"允许应用程序将请求发送到其他应用程序，以便处理来电的“通过信息回复”事件。\"," +
            "    \"title\": \"发送“通过信息回复”事件\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.SEND_SMS\": {" +
            "    \"desc\": \"允许应用程序发送短信消息。\"," +
            "    \"title\": \"发送短信\"," +
            "    \"level\": 1" +
            "  }," +
            "  \"android.permission.SET_ANIMATION_SCALE\": {" +
            "    \"desc\": \"允许修改全局动画缩放比例。\"," +
            "    \"title\": \"修改全局动画\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.SET_DEBUG_APP\": {" +
            "    \"desc\": \"允许该应用对其他应用程序进行调试。\"," +
            "    \"title\": \"启动应用调试\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.SET_PREFERRED_APPLICATIONS\": {" +
            "    \"desc\": \"允许程序修改您的首选应用。\"," +
            "    \"title\": \"设置首选应用。\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.SET_PROCESS_LIMIT\": {" +
            "    \"desc\": \"允许应用程序设置可以运行的应用程序进程的最大数量。\"," +
            "    \"title\": \"限制运行的进程数量。\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.SET_TIME\": {" +
            "    \"desc\": \"允许应用程序直接设置系统时间。\"," +
            "    \"title\": \"设置时间。\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.SET_TIME_ZONE\": {" +
            "    \"desc\": \"允许应用程序直接设置系统时区。\"," +
            "    \"title\": \"设置时区\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.SET_WALLPAPER\": {" +
            "    \"desc\": \"允许应用程序设置墙纸。\"," +
            "    \"title\": \"设置壁纸\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.SET_WALLPAPER_HINTS\": {" +
            "    \"desc\": \" 允许应用程序设置墙纸大小的提示。\"," +
            "    \"title\": \"调整您的壁纸大小\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.SIGNAL_PERSISTENT_PROCESSES\": {" +
            "    \"desc\": \"允许应用程序请求将信号发送到所有持久性进程。\"," +
            "    \"title\": \"向应用发送 Linux 信号\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.SMS_FINANCIAL_TRANSACTIONS\": {" +
            "    \"desc\": \"允许金融应用读取过滤的短信。\"," +
            "    \"title\": \"读取过滤短信\"," +
            "    \"level\": 1" +
            "  }," +
            "  \"android.permission.START_VIEW_PERMISSION_USAGE\": {" +
            "    \"desc\": \"允许启动应用程序的权限使用屏幕。\"," +
            "    \"title\": \"使用手机屏幕\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.STATUS_BAR\": {" +
            "    \"desc\": \"允许应用程序打开，关闭或禁用状态栏及其图标。\"," +
            "    \"title\": \"停用或修改状态栏\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.SYSTEM_ALERT_WINDOW\": {" +
            "    \"desc\": \"允许应用显示在所有其他应用的顶部。\"," +
            "    \"title\": \"在其他应用之上显示内容\"," +
            "    \"level\": 1" +
            "  }," +
            "  \"android.permission.TRANSMIT_IR\": {" +
            "    \"desc\": \"允许使用设备的红外发射器。\"," +
            "    \"title\": \"使用红外线发射器\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.UPDATE_DEVICE_STATS\": {" +
            "    \"desc\": \"允许应用程序更新设备统计信息。\"," +
            "    \"title\": \"修改使用统计信息。\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.USE_BIOMETRIC\": {" +
            "    \"desc\": \"允许应用使用设备支持的生物特征识别方式。\"," +
            "    \"title\": \"允许使用指纹等识别方式\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.USE_FINGERPRINT\": {" +
            "    \"desc\": \"允许应用使用指纹硬件。\"," +
            "    \"title\": \"允许应用使用指纹硬件\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.USE_FULL_SCREEN_INTENT\": {" +
            "    \"desc\": \"允许应用显示全屏通知。\"," +
            "    \"title\": \"允许应用显示全屏通知\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.USE_SIP\": {" +
            "    \"desc\": \"允许应用程序使用SIP服务。\"," +
            "    \"title\": \"拨打/接听SIP电话\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.VIBRATE\": {" +
            "    \"desc\": \"允许使问振动器。\"," +
            "    \"title\": \"控制振动\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.WAKE_LOCK\": {" +
            "    \"desc\": \"允许应用阻止手机进入休眠状态。\"," +
            "    \"title\": \"防止手机休眠\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.WRITE_APN_SETTINGS\": {" +
            "    \"desc\": \"允许应用更改网络设置，并拦截和检查所有网络流量。\"," +
            "    \"title\": \"更改/拦截网络设置和流量\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.WRITE_CALENDAR\": {" +
            "    \"desc\": \"允许应用程序写入、删除、更改用户的日历数据。\"," +
            "    \"title\": \"添加或修改日历活动，并在所有者不知情的情况下向邀请对象发送电子邮件\"," +
            "    \"level\": 1" +
            "  }," +
            "  \"android.permission.WRITE_CALL_LOG\": {" +
            "    \"desc\": \"允许应用程序添加/修改用户的通话记录。\"," +
            "    \"title\": \"写入通话记录\"," +
            "    \"level\": 1" +
            "  }," +
            "  \"android.permission.WRITE_CONTACTS\": {" +
            "    \"desc\": \"允许应用程序写入用户的联系人数据。\"," +
            "    \"title\": \"修改您的通讯录\"," +
            "    \"level\": 1" +
            "  }," +
            "  \"android.permission.WRITE_EXTERNAL_STORAGE\": {" +
            "    \"desc\": \"允许应用程序读取/写入外部存储。\"," +
            "    \"title\": \"修改或删除您的USB存储设备中的内容\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.WRITE_SECURE_SETTINGS\": {" +
            "    \"desc\": \"允许应用读取或写入安全系统设置。\"," +
            "    \"title\": \"修改安全系统设置\"," +
            "    \"level\": 1" +
            "  }," +
            "  \"android.permission.WRITE_SETTINGS\": {" +
            "    \"desc\": \"允许应用读取或写入系统设置。\"," +
            "    \"title\": \"修改系统设置\"," +
            "    \"level\": 1" +
            "  }," +
            "  \"android.permission.WRITE_SYNC_SETTINGS\": {" +
            "    \"desc\": \"允许应用程序修改某个账户的同步设置。\"," +
            "    \"title\": \"启用和停用同步\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.WRITE_VOICEMAIL\": {" +
            "    \"desc\": \"允许应用程序修改和删除系统中现有的语音邮件。\"," +
            "    \"title\": \"读取修改语音邮件\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.DOWNLOAD_WITHOUT_NOTIFICATION\": {" +
            "    \"desc\": \"允许该应用通过下载管理器下载文件，而不会向用户显示任何通知。\"," +
            "    \"title\": \"直接下载文件而不显示通知\"," +
            "    \"level\": 1" +
            "  }," +
            "  \"android.permission.ACCESS_ALL_EXTERNAL_STORAGE\": {" +
            "    \"desc\": \"允许该应用访问所有用户的外部存储。\"," +
            "    \"title\": \"访问所有用户的外部存储设备\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.ASEC_ACCESS\": {" +
            "    \"desc\": \"允许该应用获取有关内部存储的信息。\"," +
            "    \"title\": \"获取有关内部存储设备的信息\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.ACCESS_MOCK_LOCATION\": {" +
            "    \"desc\": \"允许模拟位置源进行测试。\"," +
            "    \"title\": \"停用模拟地点来源进行测试\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.AUTHENTICATE_ACCOUNTS\": {" +
            "    \"desc\": \"允许创建帐户并设置密码。\"," +
            "    \"title\": \"创建账户并设置密码\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"com.android.alarm.permission.SET_ALARM\": {" +
            "    \"desc\": \"允许应用程序为用户设置闹钟。\"," +
            "    \"title\": \"设置闹钟\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"com.android.voicemail.permission.READ_VOICEMAIL\": {" +
            "    \"desc\": \"允许应用程序读取系统中的语音邮件。\"," +
            "    \"title\": \"读取语言邮件\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"com.android.launcher.permission.INSTALL_SHORTCUT\": {" +
            "    \"desc\": \"允许应用程序在桌面中创建快捷方式。\"," +
            "    \"title\": \"安装快捷方式\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"com.android.launcher.permission.UNINSTALL_SHORTCUT\": {" +
            "    \"desc\": \"允许删除快捷方式。\"," +
            "    \"title\": \"卸载快捷方式\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"com.android.voicemail.permission.ADD_VOICEMAIL\": {" +
            "    \"desc\": \"允许该应用向您的语音信箱中添加邮件。\"," +
            "    \"title\": \"添加语音邮件\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"com.android.email.permission.READ_ATTACHMENT\": {" +
            "    \"desc\": \"允许该应用读取您的电子邮件附件。\"," +
            "    \"title\": \"读取电子邮件附件\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"com.android.browser.permission.WRITE_HISTORY_BOOKMARKS\": {" +
            "    \"desc\": \"允许该应用修改浏览器的历史记录或手机上存储的书签。\"," +
            "    \"title\": \"写入网络书签和历史记录\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"android.permission.USE_CREDENTIALS\": {" +
            "    \"desc\": \"允许用户请求验证从AccountManager。\"," +
            "    \"title\": \"用户请求验证\"," +
            "    \"level\": 0" +
            "  }," +
            "  \"com.android.browser.permission.READ_HISTORY_BOOKMARKS\": {" +
            "    \"desc\": \"允许该应用读取浏览器访问过的所有URL的历史记录，以及浏览器的所有书签的历史记录。\"," +
            "    \"title\": \"读取您的网络书签和历史记录\"," +
            "    \"level\": 0" +
            "  }" +
            "}";

    /**
     * Builds the lookup map by parsing the constant. The object is created fresh on each call, so
     * a caller may add, remove or change entries without affecting other callers or later calls.
     * The cost is a full parse of the whole table every time. Code that looks up many permissions
     * should call this once and reuse the result rather than calling it once per permission.
     */
    public static JSONObject getPermissionMap() {
        // Starts as null so that, if parsing throws, the method falls through to the return below
        // and yields null. Callers must therefore check the result before calling methods on it.
        JSONObject permissionMap = null;
        // The only checked exception the constructor can raise here is JSONException, which
        // happens only when the constant is malformed. The catch block is empty, so no log entry
        // or rethrow reports the failure. The sole signal to the caller is the null return.
        try {
            // The JSONObject(String) constructor tokenizes the whole text and builds nested
            // objects. Each permission's value becomes its own JSONObject, reachable with
            // optJSONObject or getJSONObject. Numeric "level" values come back as numbers, so
            // optInt("level") on an entry yields 0 or 1 for the entries listed here.
            permissionMap = new JSONObject(PERMISSION_DESCRIPTION_MAP_JSON);
        } catch (JSONException e) {
        }
        // Returns the parsed map, or null if parsing failed. Example:
        // getPermissionMap().optJSONObject("android.permission.CAMERA") yields the camera entry,
        // whose level is 0. The same call with a name that is not in the table gives null from
        // optJSONObject.
        return permissionMap;
    }

    /**
     * Reads the "desc" field of whatever object it is given. Callers normally pass one
     * permission's entry, for example
     * getPermissionDesc(map.optJSONObject("android.permission.RECORD_AUDIO")), which returns that
     * entry's Chinese description text. The top-level map has only permission names as keys and no
     * "desc" key of its own. Given the whole map, the method therefore returns optString's empty
     * default rather than any description.
     */
    public static String getPermissionDesc(JSONObject permissionMap) {
        // The null check lets a caller chain the lookup directly. For a permission missing from
        // the table, optJSONObject returns null, this branch is taken, and the caller gets null
        // instead of a NullPointerException. This also covers a null map passed straight in.
        if (null == permissionMap) {
            // A null result means there was no object to read from. That is different from the
            // empty string the next line yields when an object exists but has no "desc" key.
            // Callers that need to tell the two apart must test for null before testing for empty.
            return null;
        }
        // optString never throws for a missing key; it returns the library's empty default
        // instead. A value that is not a string is converted to its text form, so a number stored
        // under "desc" would come back as its digits. Entries in this table always store "desc" as
        // a string, so an entry object yields its description unchanged.
        return permissionMap.optString("desc");
    }
}
