/*
 * Decodes notification frames from a BLE module and hands the decoded values to registered
 * listener callbacks. Each frame starts with a command code byte. bleData is the single entry
 * point: it switches on the unsigned first byte and passes the whole array to one parser per
 * command or command group. Most parsers check a minimum length and read big-endian fields at
 * fixed offsets. They then either call the matching listener or, when the frame is too short,
 * report the command byte to the error listener. Almost every callback goes through
 * runOnMainThread, and a null listener field simply means the value is dropped.
 */
package com.normevik.bluetoothlib.device;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.normevik.bluetoothlib.bean.SupportUnitBean;
import com.normevik.bluetoothlib.listener.OnBleCompanyListener;
import com.normevik.bluetoothlib.listener.OnBleConnectStatus;
import com.normevik.bluetoothlib.listener.OnBleErrListener;
import com.normevik.bluetoothlib.listener.OnBleInfoListener;
import com.normevik.bluetoothlib.listener.OnBleKeyListener;
import com.normevik.bluetoothlib.listener.OnBleParameterListener;
import com.normevik.bluetoothlib.listener.OnBlePublicHistoryListener;
import com.normevik.bluetoothlib.listener.OnBleRequestSynTime;
import com.normevik.bluetoothlib.listener.OnBleSettingListener;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnMcuParameterListener;
import com.normevik.bluetoothlib.listener.OnServerInfoListener;
import com.normevik.bluetoothlib.listener.OnWifiInfoListener;
import com.normevik.bluetoothlib.utils.BleDensityUtil;
import com.normevik.bluetoothlib.utils.BleLog;
import com.normevik.bluetoothlib.utils.BleStrUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

class BleReturnCmdUtil {
    /**
     * Holds the fully qualified class name; only the version and DID parsers pass it to BleLog as
     * a tag.
     */
    private String TAG = BleReturnCmdUtil.class.getName();
    private OnBleErrListener mOnBleErrListener;
    private OnBleInfoListener mOnBleInfoListener;
    private OnBleSettingListener mOnBleSettingListener;
    private OnMcuParameterListener mOnMcuParameterListener;
    private OnBleCompanyListener mOnBleCompanyListener;
    private OnBleVersionListener mOnBleVersionListener;
    private OnBleParameterListener mOnBleParameterListener;
    private OnBleKeyListener mOnBleKeyListener;
    private OnBleRequestSynTime mOnBleRequestSynTime;
    private OnBleConnectStatus onBleConnectStatus;
    private OnWifiInfoListener onWifiInfoListener;

    private OnServerInfoListener mOnServerInfoListener;
    private OnBlePublicHistoryListener mOnBlePublicHistoryListener;
    /**
     * Bound to the main looper when the object is created, so runnables posted from any thread run
     * on the Android main thread.
     */
    private Handler threadHandler = new Handler(Looper.getMainLooper());

    /**
     * Entry point for every frame received from the module. Empty or null input is ignored here,
     * which lets each parser read data[0] without its own check. The rest of the array, including
     * the command byte, is handed to the chosen parser unchanged.
     */
    void bleData(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        // Masking with 0xff makes the command unsigned, so bytes 0x80 to 0xFF map to the case
        // values 128 to 255 used for the WiFi and server commands below.
        int cmd = data[0] & 0xff;
        switch (cmd) {
            case 2:
                getBleName(data);
                break;
            case 147:
                getSN(data);
                break;
            case 6:
                getBleBroadcast(data);
                break;
            case 8:
                getConnectTime(data);
                break;
            case 10:
                getBlePower(data);
                break;
            case 12:
                getPortRate(data);
                break;
            case 13:
                getBleMac(data);
                break;
            case 18:
                getBroadcastDataType(data);
                break;
            case 20:
                getModuleUUID(data);
                break;
            case 22:
                getBleMode(data);
                break;
            case 24:
                getNoConnectSleep(data);
                break;
            case 14:
                getBmVersion(data);
                break;
            case 30:
                getDid(data);
                break;
            case 38:
                getBleStatus(data);
                break;
            case 40:
                getMcuBatteryStatus(data);
                break;
            case 44:
                getSupportUnit(data);
                break;
            case 28://同步时间
                Log.e("time","同步时间");
                getSysTime(data);
                break;
            case 56://请求同步时间
                requestSynDeviceTime(data);
                break;
            case 68://请求同步时间UNIX
                requestSynDeviceTimeUnix(data);
                break;
            case 49:
                getDecodingKey(data);
                break;
            // These commands are plain acknowledgements of a setting with a status byte at
            // data[1]. They all go to settingReturn, which passes the command number back so the
            // listener can tell which setting the status belongs to.
            case 1:
            case 5:
            case 7:
            case 9:
            case 11:
            case 17:
            case 19:
            case 21:
            case 23:
            case 25:
            case 26:
            case 27:
            case 29:
            case 31:
            case 33:
            case 34:
            case 55:
            case 66:
            case 69:
                // The log line needs its own length check, because a one-byte frame would
                // otherwise fail on data[1]. settingReturn does nothing for such a frame.
                if (data.length >= 2) {
                    BleLog.i("return cmd:0x" + Integer.toHexString(cmd) + "  status:" + (data[1] & 0xff));
                }
                settingReturn(data);
                break;
            // Command 72 carries a sub-command in data[1]. Sub-command 2 is a history record and
            // sub-command 3 is the result of clearing history, read from data[2]. Any other
            // sub-command, or a frame that is too short, is dropped without a callback.
            case 72:
                if (data.length < 2) {
                    break;
                }
                int historyCmd = data[1] & 0xff;
                if (historyCmd == 2) {
                    parseHistory(data);
                }else if(historyCmd==3 && data.length >= 3){
                    // Unlike most callbacks in this class, this one runs directly on the caller's
                    // thread rather than through runOnMainThread.
                    if (mOnBlePublicHistoryListener != null) {
                        mOnBlePublicHistoryListener.onClearHistoryRecord(data[2] & 0xff);
                    }
                }
                break;
            case 139:
            case 141:
            case 150:
                getServerSettingReturn(data);
                break;
            case 140:
                getServerIp(data);
                break;
            case 142:
                getServerPort(data);
                break;
            case 151:
                getServerPath(data);
                break;
            case 129:
                getWifiListsName(data);
                break;
            case 130:
                getWifiInfo(data);
                break;
            case 128:
                getScanResult(data);
                break;
            case 131:
                getScanFinish(data);
                break;
            case 132:
            case 134:
            case 136:
                setWifiMacOrPwdStatus(data);
                break;
            case 133:
                getWifiMac(data);
                break;
            case 135:
                getWifiPaw(data);
                break;
            case 148:
                getConnectedWifiName(data);
                break;
            default:
                // Unknown commands are only logged in hex; no listener, not even the error
                // listener, is told about them.
                BleLog.i("A6无法识别的指令:" + BleStrUtils.byte2HexStr(data));
                break;
        }
    }

    /**
     * Frame layout is [72, 2, time(4), index(4), payload...], so at least 10 bytes are needed.
     * With exactly 10 bytes the payload array is empty. The listener is called on the caller's
     * thread.
     */
    private void parseHistory(byte[] data) {
        if (data.length > 9) {
            // Both fields are big-endian unsigned 32-bit values built in a long so the top bit
            // cannot make them negative. For example, bytes FF 00 00 01 give 4278190081.
            long time = ((data[2] & 0xffL) << 24) | ((data[3] & 0xffL) << 16) | ((data[4] & 0xffL) << 8) | (data[5] & 0xffL);
            long index = ((data[6] & 0xffL) << 24) | ((data[7] & 0xffL) << 16) | ((data[8] & 0xffL) << 8) | (data[9] & 0xffL);

            byte[] values = new byte[data.length - 10];
            System.arraycopy(data, 10, values, 0, values.length);
            if (mOnBlePublicHistoryListener != null) {
                mOnBlePublicHistoryListener.onHistoryRecord(time, index, values);
            }
        }
    }

    /**
     * Builds the port as a big-endian 16-bit value from data[1] and data[2]. For example, [142,
     * 0x1F, 0x90] gives 0x1F90 = 8080. Frames shorter than 3 bytes are dropped without an error
     * callback.
     */
    private void getServerPort(byte[] data) {
        if (data.length >= 3) {
            int type = (data[1] & 0xff) << 8;
            int port = type | ((data[2] & 0xff));
            runOnMainThread(() -> {
                if (mOnServerInfoListener != null) {
                    mOnServerInfoListener.onServerPort(port);
                }
            });
        }
    }

    /**
     * Shared by commands 139, 141 and 150. The command byte itself is passed as the type so the
     * listener can tell which server setting the status in data[1] answers.
     */
    private void getServerSettingReturn(byte[] data) {
        if (data.length >= 2) {
            int type = data[0] & 0xff;
            int status = data[1] & 0xff;
            runOnMainThread(() -> {
                if (mOnServerInfoListener != null) {
                    mOnServerInfoListener.onServerSettingReturn(type, status);
                }
            });
        }
    }

    /**
     * Everything after the command byte is decoded as UTF-8. String.trim then strips leading and
     * trailing characters up to U+0020, which includes NUL padding. A one-byte frame yields an
     * empty path and still reaches the listener.
     */
    private void getServerPath(byte[] data) {
        byte[] bytes = new byte[data.length - 1];
        System.arraycopy(data, 1, bytes, 0, bytes.length);
        String path = new String(bytes, StandardCharsets.UTF_8).trim();
        runOnMainThread(() -> {
            if (mOnServerInfoListener != null) {
                mOnServerInfoListener.onServerPath(path);
            }
        });
    }

    /**
     * data[1] selects how the following text is flagged: 0 sets isIp to true, and any other value
     * sets it to false. The bytes from index 2 onward are the address text, trimmed the same way
     * as the path.
     */
    private void getServerIp(byte[] data) {
        if (data.length < 2) {
            return;
        }
        int type = data[1] & 0xff;
        boolean isIp = type == 0;
        byte[] bytes = new byte[data.length - 2];
        System.arraycopy(data, 2, bytes, 0, bytes.length);
        String ip = new String(bytes, StandardCharsets.UTF_8).trim();
        runOnMainThread(() -> {
            if (mOnServerInfoListener != null) {
                mOnServerInfoListener.onServerIp(isIp, ip);
            }
        });
    }


    /**
     * Needs the command byte plus six MAC bytes. The six bytes are turned into text by
     * BleStrUtils.littleBytes2MacStr, unlike getBleMac, which formats them in received order.
     */
    private void getWifiMac(byte[] data) {
        if (data.length >= 7) {
            byte[] macs = new byte[6];
            System.arraycopy(data, 1, macs, 0, macs.length);
            String mac = BleStrUtils.littleBytes2MacStr(macs);
            runOnMainThread(() -> {
                if (onWifiInfoListener != null) {
                    onWifiInfoListener.onConnectedWifiMac(mac);
                }
            });
        } else {
            // Short frames report the command byte to the error listener. That byte is always
            // present, because bleData rejects empty arrays.
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(data[0] & 0xff);
                }
            });
        }
    }

    /**
     * No minimum length beyond the command byte. A one-byte frame gives an empty byte array to
     * convertUTF8ToString.
     */
    private void getWifiPaw(byte[] data) {
        byte[] bytes = new byte[data.length - 1];
        System.arraycopy(data, 1, bytes, 0, bytes.length);
        runOnMainThread(() -> {
            if (onWifiInfoListener != null) {
                onWifiInfoListener.onConnectedWifiPwd(BleStrUtils.convertUTF8ToString(bytes));
            }
        });
    }

    /**
     * Shared by commands 132, 134 and 136. The command number is forwarded together with the
     * status byte so a single callback can answer the name, password and connect requests.
     */
    private void setWifiMacOrPwdStatus(byte[] data) {
        if (data.length >= 2) {
            int cmd = data[0] & 0xff;
            int status = data[1] & 0xff;
            runOnMainThread(() -> {
                if (onWifiInfoListener != null) {
                    onWifiInfoListener.onSetWifiNameOrPawOrConnectCallback(cmd, status);
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(data[0] & 0xff);
                }
            });

        }


    }

    private void getConnectedWifiName(byte[] data) {
        // At least two payload bytes are required here, so a frame of exactly two bytes goes to
        // the error listener rather than giving a one-character name.
        if (data.length > 2) {
            byte[] bytes = new byte[data.length - 1];
            System.arraycopy(data, 1, bytes, 0, bytes.length);
            runOnMainThread(() -> {
                if (onWifiInfoListener != null) {
                    onWifiInfoListener.onConnectedWifiName(BleStrUtils.convertUTF8ToString(bytes));
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(data[0] & 0xff);
                }
            });
        }
    }


    /**
     * Layout is [129, serial number, name bytes...]. The serial number tells the listener which
     * scanned network the UTF-8 name belongs to, and the name is trimmed of padding.
     */
    private void getWifiListsName(byte[] data) {
        if (data.length >= 2) {
            int serialNum = data[1] & 0xff;
            byte[] bytes = new byte[data.length - 2];
            System.arraycopy(data, 2, bytes, 0, bytes.length);
            String wifiName = new String(bytes, StandardCharsets.UTF_8).trim();
            runOnMainThread(() -> {
                if (onWifiInfoListener != null) {
                    onWifiInfoListener.onWifiListName(serialNum, wifiName);
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(data[0] & 0xff);
                }
            });
        }
    }

    /**
     * data[1] packs two values into nibbles. For example, 0x21 gives bleStatus 1 from the low
     * nibble and serverVersion 2 from the high nibble. data[2] is passed through whole as the WiFi
     * status.
     */
    private void getBleStatus(byte[] data) {
        if (data.length >= 3) {
            int type = data[1] & 0xff;
            int bleStatus = type & 0x0f;
            int serverVersion = (type & 0xf0) >> 4;
            int wifiBleStatus = data[2] & 0xff;
            runOnMainThread(() -> {
                if (onBleConnectStatus != null) {
                    onBleConnectStatus.onBleConnectStatus(bleStatus, serverVersion, wifiBleStatus);
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(data[0] & 0xff);
                }
            });
        }
    }


    private void getScanResult(byte[] data) {
        if (data.length >= 2) {
            // Only the low nibble of data[1] is kept, so 0x13 is reported as status 3.
            int status = data[1] & 0x0f;
            runOnMainThread(() -> {
                if (onWifiInfoListener != null) {
                    onWifiInfoListener.onScanWiFiStatus(status);
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(data[0] & 0xff);
                }
            });
        }
    }

    /**
     * Short frames are dropped silently here instead of going to the error listener.
     */
    private void getScanFinish(byte[] data) {
        if (data.length < 2) {
            return;
        }
        int status = data[1] & 0xff;
        runOnMainThread(() -> {
            if (onWifiInfoListener != null) {
                onWifiInfoListener.onWifiScanFinish(status);
            }
        });
    }

    /**
     * Fixed 11-byte layout: [130, serial, mac(6), connect status, signal strength, encryption].
     * The MAC is built from bytes 2 to 7, and the last three single bytes are passed through
     * unsigned.
     */
    private void getWifiInfo(byte[] data) {
        if (data.length >= 11) {
            int serialNum = data[1] & 0xff;
            byte[] macBytes = new byte[6];
            System.arraycopy(data, 2, macBytes, 0, macBytes.length);
            String mac = BleStrUtils.littleBytes2MacStr(macBytes);
            int connectStatus = data[8] & 0xff;
            int signalStrength = data[9] & 0xff;
            int encryption = data[10] & 0xff;
            runOnMainThread(() -> {
                if (onWifiInfoListener != null) {
                    onWifiInfoListener.onWifiListInfo(serialNum, mac, connectStatus, signalStrength, encryption);
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(data[0] & 0xff);
                }
            });
        }
    }

    private void getSN(byte[] data) {
        if (data.length >= 9) {
            runOnMainThread(() -> {
                if (onWifiInfoListener != null) {
                    // The serial number is read inside the posted runnable from bytes 1 to 4 as a
                    // big-endian unsigned 32-bit value, so the array must not be changed before
                    // the runnable runs.
                    long sn = (((data[1] & 0xffL) << 24) |
                            ((data[2] & 0xffL) << 16) |
                            ((data[3] & 0xffL) << 8) |
                            (data[4] & 0xffL));
                    onWifiInfoListener.getSN(sn);
                }
            });

        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(data[0] & 0xff);
                }
            });
        }
    }

    /**
     * A status byte of 0 counts as success, and any other value is reported as false.
     */
    private void getDecodingKey(byte[] data) {
        if (data.length >= 2) {
            boolean ok = (data[1] & 0xff) == 0;
            runOnMainThread(() -> {
                if (mOnBleKeyListener != null) {
                    mOnBleKeyListener.OnKeyStatus(ok);
                }
            });
        }
    }

    /**
     * The payload is not read; a frame of at least two bytes only signals that the device wants
     * its time set.
     */
    private void requestSynDeviceTime(byte[] data) {
        if (data.length >= 2) {
            runOnMainThread(() -> {
                if (mOnBleRequestSynTime != null) {
                    mOnBleRequestSynTime.onSynTime();
                }
            });
        }
    }

    //请求同步时间UNIX
    private void requestSynDeviceTimeUnix(byte[] data) {
        // Unlike requestSynDeviceTime, this variant fires even for a one-byte frame.
        runOnMainThread(() -> {
            if (mOnBleRequestSynTime != null) {
                mOnBleRequestSynTime.onSynTimeUnix();
            }
        });
    }

    /**
     * The listener receives the command number and status byte unchanged. Interpreting the status
     * is left to the listener.
     */
    private void settingReturn(byte[] data) {
        if (data.length >= 2) {
            int cmd = data[0] & 0xff;
            int status = data[1] & 0xff;
            runOnMainThread(() -> {
                if (mOnBleSettingListener != null) {
                    mOnBleSettingListener.OnSettingReturn(cmd, status);
                }
            });
        }
    }

    /**
     * Every byte after the command byte goes to BleDensityUtil.getAsciiString. A one-byte frame
     * yields the result for an empty array.
     */
    private void getBleName(byte[] data) {
        byte[] bytes = new byte[data.length - 1];
        System.arraycopy(data, 1, bytes, 0, bytes.length);
        String name = BleDensityUtil.getInstance().getAsciiString(bytes);
        runOnMainThread(() -> {
            if (mOnBleInfoListener != null) {
                mOnBleInfoListener.onBleName(name);
            }
        });
    }


    private void getBleBroadcast(byte[] data) {
        if (data.length >= 3) {
            // Big-endian 16-bit interval from bytes 1 and 2. For example, 0x01 0xF4 gives 500.
            int time = (((data[1] & 0xff) << 8) | (data[2] & 0xff));
            runOnMainThread(() -> {
                if (mOnBleParameterListener != null) {
                    mOnBleParameterListener.onBleBroadcastTime(time);
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(data[0] & 0xff);
                }
            });
        }
    }

    /**
     * 获取蓝牙连接检测时间和超时时间
     *
     * @param data
     */
    private void getConnectTime(byte[] data) {
        // Six bytes are required. The timeout is the big-endian value of bytes 1 and 2, and the
        // interval is the big-endian value of bytes 3 and 4.
        if (data.length >= 6) {
            int timeout = ((data[1] & 0xff) << 8) | (data[2] & 0xff);
            int status = data[2] & 0xff;
            int interval = ((data[3] & 0xff) << 8) | (data[4] & 0xff);
            runOnMainThread(() -> {
                if (mOnBleParameterListener != null) {
                    mOnBleParameterListener.onConnectTime(timeout, status, interval);
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(data[0] & 0xff);
                }
            });
        }
    }

    private void getBlePower(byte[] data) {
        if (data.length >= 2) {
            // Single unsigned byte, so the reported power ranges from 0 to 255.
            int power = data[1] & 0xff;
            runOnMainThread(() -> {
                if (mOnBleParameterListener != null) {
                    mOnBleParameterListener.onBlePower(power);
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(data[0] & 0xff);
                }
            });
        }
    }

    private void getPortRate(byte[] data) {
        if (data.length >= 2) {
            // The rate is passed on as the raw unsigned byte; mapping it to an actual baud rate is
            // left to the listener.
            int rate = data[1] & 0xff;
            runOnMainThread(() -> {
                if (mOnBleParameterListener != null) {
                    mOnBleParameterListener.onPortRate(rate);
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(data[0] & 0xff);
                }
            });
        }
    }

    private void getBleMac(byte[] data) {
        if (data.length >= 7) {
            byte[] macs = new byte[6];
            System.arraycopy(data, 1, macs, 0, macs.length);
            // Each byte becomes two uppercase hex digits followed by a colon, in received order.
            // For example, bytes 0A 1B 2C 3D 4E 5F give "0A:1B:2C:3D:4E:5F:", and the trailing
            // colon is then removed.
            StringBuilder macString = new StringBuilder();
            for (int i = 0; i < macs.length; i++) {
                macString.append(String.format("%02X", macs[i] & 0xff));
                macString.append(":");
            }
            //去除最后的冒号
            macString.deleteCharAt(macString.length() - 1);
            runOnMainThread(() -> {
                if (mOnBleInfoListener != null) {
                    mOnBleInfoListener.onBleMac(macString.toString());
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(data[0] & 0xff);
                }
            });
        }

    }

    /**
     * 获取广播域数据类型
     *
     * @param data
     */
    private void getBroadcastDataType(byte[] data) {
        if (data.length >= 2) {
            // Single unsigned byte passed through as the broadcast data type.
            int dataType = data[1] & 0xff;
            runOnMainThread(() -> {
                if (mOnBleParameterListener != null) {
                    mOnBleParameterListener.onBroadcastDataType(dataType);
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(data[0] & 0xff);
                }
            });
        }
    }

    /**
     * 获取模块UUID
     *
     * @param data
     */
    private void getModuleUUID(byte[] data) {
        if (data.length >= 7) {
            // uuidMode is read from data[0], the command byte itself, so it is 20 whenever this
            // parser is reached through bleData. The three UUID strings come from consecutive byte
            // pairs 1-2, 3-4 and 5-6.
            int uuidMode = data[0] & 0xff;
            String UUID1 = BleDensityUtil.getInstance().byte2HexStr(new byte[]{data[1], data[2]});
            String UUID2 = BleDensityUtil.getInstance().byte2HexStr(new byte[]{data[3], data[4]});
            String UUID3 = BleDensityUtil.getInstance().byte2HexStr(new byte[]{data[5], data[6]});
            runOnMainThread(() -> {
                if (mOnBleParameterListener != null) {
                    mOnBleParameterListener.onModuleUUID(uuidMode, UUID1, UUID2, UUID3);
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(data[0] & 0xff);
                }
            });
        }
    }

    /**
     * 获取模式
     *
     * @param data
     */
    private void getBleMode(byte[] data) {
        if (data.length >= 2) {
            // Single unsigned byte passed through as the mode.
            int mode = data[1] & 0xff;
            runOnMainThread(() -> {
                if (mOnBleParameterListener != null) {
                    mOnBleParameterListener.onBleMode(mode);
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(data[0] & 0xff);
                }
            });
        }
    }

    /**
     * 获取休眠功能和断开连接延迟功能
     *
     * @param data
     */
    private void getNoConnectSleep(byte[] data) {
        if (data.length >= 9) {
            int bitStatus = data[1] & 0xff;
            // Bytes 2 to 5 form a big-endian 32-bit timeout in an int. If byte 2 is 0x80 or
            // higher, the result is negative.
            int sleepTimeOut = ((data[2] & 0xff) << 24) + ((data[3] & 0xff) << 16) + ((data[4] & 0xff) << 8) + (data[5] & 0xff);

            int breakDelayTimeOut = data[6] & 0xff;

            // Bytes 7 and 8 form a big-endian 16-bit value, while byte 6 is a single-byte delay.
            // Nine bytes are required in total.
            int sleepIntervalEnableByte = ((data[7] & 0xff) << 8) + (data[8] & 0xff);

            runOnMainThread(() -> {
                if (mOnBleInfoListener != null) {
                    mOnBleInfoListener.onNoConnectSleep(bitStatus, sleepTimeOut, breakDelayTimeOut, sleepIntervalEnableByte);
                }
            });

            BleLog.iw("自动睡眠标志位=" + bitStatus + " ,||时间:" + sleepTimeOut + " ,||睡眠后是否立刻断开连接:" + breakDelayTimeOut);

        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(data[0] & 0xff);
                }
            });
        }
    }


    /**
     * 获取A6芯片版本号
     *
     * @param data
     */
    private void getBmVersion(byte[] data) {
        if (data.length >= 10) {
            StringBuilder sb = new StringBuilder();

            // The version string is assembled as model, two-digit number, "H", number, "S",
            // hardware version, ".", software version, "_", then a year and two two-digit fields.
            // It needs ten bytes.
            byte[] model = new byte[]{data[1], data[2]};
            sb.append(BleDensityUtil.getInstance().getAsciiString(model));

            int years = data[3] & 0xff;
            // Values under 10 get a leading zero, so 5 becomes "05". Values of 100 or more are
            // appended with all their digits.
            sb.append(years < 10 ? "0" + years : String.valueOf(years));
            sb.append("H");
            int op = data[4] & 0xff;
            sb.append(op);
            sb.append("S");
            // The hardware byte is divided by ten and appended as a float. For example, 12 becomes
            // "1.2", so the string shows "S1.2." followed by the software number.
            float hardVersion = (data[5] & 0xff) / 10.0F;
            sb.append(hardVersion);
            sb.append(".");
            int softVersion = data[6] & 0xff;
            sb.append(softVersion);
            sb.append("_");
            int year2 = (data[7] & 0xff) + 2000;
            sb.append(year2);
            sb.append(BleDensityUtil.getInstance().holdNumber(data[8] & 0xff, 2));
            sb.append(BleDensityUtil.getInstance().holdNumber(data[9] & 0xff, 2));
            BleLog.iw(TAG, "版本号:" +sb.toString());
            runOnMainThread(() -> {
                if (mOnBleVersionListener != null) {
                    mOnBleVersionListener.onBmVersion(sb.toString());
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(data[0] & 0xff);
                }
            });
        }

    }


    /**
     * 控制字节的bit0、bit1、bit2分别指示厂商ID（CID）、厂商ID（VID）、产品ID（PID）是否有效，
     * 无效时为-1。
     *
     * @param data
     */
    private void getDid(byte[] data) {
        if (data.length >= 8) {
            int status = data[1] & 0xff;
            int cid = -1;
            int vid = -1;
            int pid = -1;
            // Each flag bit in the status byte enables one 16-bit big-endian field. For example,
            // status 0x05 sets bit0 and bit2, so cid and pid are parsed while vid stays -1.
            boolean b1 = ((status & 0x01) >> 0) == 1;//bit0
            boolean b2 = ((status & 0x02) >> 1) == 1;//bit1
            boolean b3 = ((status & 0x04) >> 2) == 1;//bit2
            if (b1) {
                cid = ((data[2] & 0xff) << 8) + ((data[3]) & 0xff);
            }
            if (b2) {
                vid = ((data[4] & 0xff) << 8) + ((data[5]) & 0xff);
            }
            if (b3) {
                pid = ((data[6] & 0xff) << 8) + ((data[7]) & 0xff);
            }

            BleLog.i(TAG, "CID:" + cid + "\nVID:" + vid + "\nPID:" + pid);
            // The lambda needs effectively final copies, because cid, vid and pid are reassigned
            // above.
            int finalCid = cid;
            int finalVid = vid;
            int finalPid = pid;
            runOnMainThread(() -> {
                if (mOnBleCompanyListener != null) {
                    mOnBleCompanyListener.OnDID(finalCid, finalVid, finalPid);
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(data[0] & 0xff);
                }
            });
        }
    }


    private void getSysTime(byte[] data) {
        if (data.length >= 8) {
            int code = data[1] & 0xff;
            int[] t = new int[6];
            // Only status 1 fills the array, with year = 2000 + byte, then five single-byte
            // fields. For any other status the six entries stay 0, but the listener is still
            // called with that status.
            if (code == 1) {
                t[0] = 2000 + (data[2] & 0xff);
                t[1] = data[3] & 0xff;
                t[2] = data[4] & 0xff;
                t[3] = data[5] & 0xff;
                t[4] = data[6] & 0xff;
                t[5] = data[7] & 0xff;
            } else {
                BleLog.e(TAG, "status=" + code);
            }
            runOnMainThread(() -> {
                if (mOnMcuParameterListener != null) {
                    mOnMcuParameterListener.onSysTime(code, t);
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(data[0] & 0xff);
                }
            });
        }

    }

    private void getMcuBatteryStatus(byte[] data) {
        if (data.length >= 3) {
            // data[1] is passed as the status and data[2] as the battery value, both unsigned and
            // unscaled.
            int status = data[1] & 0xff;
            int battery = data[2] & 0xff;
            runOnMainThread(() -> {
                if (mOnMcuParameterListener != null) {
                    mOnMcuParameterListener.onMcuBatteryStatus(status, battery);
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(data[0] & 0xff);
                }
            });
        }
    }

    /**
     * 获取支持的单位类型
     *
     * @param data
     */
    private void getSupportUnit(byte[] data) {
        if (data.length >= 3) {
            List<SupportUnitBean> units = new ArrayList<>();
            // After the command byte, the payload is read in groups of three: a type byte and a
            // 16-bit big-endian bit mask. Leftover bytes that don't form a full group are ignored.
            for (int x = 1; x + 2 < data.length; x = x + 3) {
                List<Integer> list = new ArrayList<>();
                int type = data[x] & 0xff;
                // Each set bit i (0 to 15) adds i to the list. For example, a group of type 1 with
                // mask bytes 00 05 gives mask 5, so bits 0 and 2 produce a bean for type "1" with
                // the list [0, 2].
                int unitBits = ((data[x + 1] & 0xff) << 8) + ((data[x + 2] & 0xff));
                for (int i = 0; i <= 15; i++) {
                    boolean b = ((unitBits >> i) & 0x01) == 1;
                    if (b) {
                        list.add(i);
                    }
                }
                // Groups whose mask is zero are left out, so the listener may receive an empty
                // list.
                if (list.size() > 0) {
                    SupportUnitBean bean = new SupportUnitBean(String.valueOf(type), list);
                    units.add(bean);
                }
            }


            runOnMainThread(() -> {
                if (mOnBleVersionListener != null) {
                    mOnBleVersionListener.onSupportUnit(units);
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(data[0] & 0xff);
                }
            });
        }
    }

    private void runOnMainThread(Runnable runnable) {
        // On the main thread the callback runs at once, synchronously. Otherwise it is queued and
        // runs later. Because each runnable reads the listener field when it runs, a listener set
        // or cleared in between decides whether the value is delivered.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            threadHandler.post(runnable);//post里面是Runnable对象
        }
    }

    /**
     * Each setter replaces the single stored listener for its kind; passing null stops that kind
     * of callback from being delivered.
     */
    void setOnBleErrListener(OnBleErrListener l) {
        mOnBleErrListener = l;
    }

    void setOnBleInfoListener(OnBleInfoListener l) {
        mOnBleInfoListener = l;
    }

    void setOnBleSettingListener(OnBleSettingListener l) {
        mOnBleSettingListener = l;
    }

    void setOnMcuParameterListener(OnMcuParameterListener l) {
        mOnMcuParameterListener = l;
    }

    void setOnBleCompanyListener(OnBleCompanyListener l) {
        mOnBleCompanyListener = l;
    }

    public void setOnBleVersionListener(OnBleVersionListener l) {
        mOnBleVersionListener = l;
    }

    void setOnBleParameterListener(OnBleParameterListener l) {
        mOnBleParameterListener = l;
    }

    public void setOnBleKeyListener(OnBleKeyListener l) {
        mOnBleKeyListener = l;
    }

    public void setOnBleRequestSynTime(OnBleRequestSynTime l) {
        mOnBleRequestSynTime = l;
    }

    public void setOnBleConnectStatus(OnBleConnectStatus l) {
        onBleConnectStatus = l;
    }

    public void setOnWifiInfoListener(OnWifiInfoListener l) {
        onWifiInfoListener = l;
    }

    public void setOnServerInfoListener(OnServerInfoListener l) {
        mOnServerInfoListener = l;
    }

    public void setOnBlePublicHistoryListener(OnBlePublicHistoryListener l) {
        mOnBlePublicHistoryListener = l;
    }
}
