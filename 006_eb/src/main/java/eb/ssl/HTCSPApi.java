/*
 * JNA binding to a native device library using the stdcall convention. HSConnectDev writes a
 * device handle into the first element of its int array. That handle is passed as hDev to the
 * file, PIN, format, serial, size and label calls and released by HSDisconnectDev. Single-element
 * int arrays carry values back from native code, and every function returns an int status. Two
 * structures describe file attributes and format settings, and their ByValue subclasses make JNA
 * pass them by value.
 */
package eb.ssl;

import com.sun.jna.NativeLong;
import com.sun.jna.Structure;
import com.sun.jna.win32.StdCallLibrary;

public interface HTCSPApi extends StdCallLibrary {
    int HSListReaders(byte[] mszReaderName, int[] lpdwLen, int[] lnum);
    int HSGetDevState(String mszName, int[] lpdwState);
    /**
     * phDev[0] receives the handle used by all later per-device calls.
     */
    int HSConnectDev(String mszName, int[] phDev);
    int HSDisconnectDev(int hDev);
    /**
     * Paired with HSEndTransaction on the same handle.
     */
    int HSBeginTransaction(int hDev);
    int HSEndTransaction(int hDev);
    int HSCreateFile(int hDev, HS_FILEINFO.ByValue lpFileInfo);
    int HSWriteFile(int hDev, int lnFileID, int lnOffset, byte[] lpBuffer, int lnBufLen);
    int HSReadFile(int hDev, int lnFileID, int lnOffset, byte[] lpBuffer, int[] lpdwBufLen);
    int HSDeleteFile(int hDev, int lnFileID);
    int HSGetFileSize(int hDev, int lnFileID, int[] lpdwFileSize);
    int HSHasFileExist(int hDev, int lnFileID, int[] lpdwExist);
    int HSChangeUserPin(int hDev, String mszOldPin, String mszNewPin, int[] lpdwRetryCount);
    int HSChangeSOPin(int hDev, String mszOldPin, String mszNewPin, int[] lpdwRetryCount);
    /**
     * lpdwRetryCount[0] receives a count from the native call. The other PIN calls use the same
     * out-parameter form.
     */
    int HSVerifyUserPin(int hDev, String mszPin, int[] lpdwRetryCount);
    int HSVerifySOPin(int hDev, String mszPin, int[] lpdwRetryCount);
    int HSFormat(int hDev, HS_FORMATINFO.ByValue lpFormatInfo);
    int HSGetSerial(int hDev, byte[] mszSerial);
    int HSGetTotalSize(int hDev, int[] lpdwSize);
    int HSGetFreeSize(int hDev, int[] lpdwSize);
    int HSReWriteUserPin(int hDev, String mszOldPin, String mszNewPin, int[] lpdwRetryCount);
    int HSDESEcb(byte[] key, int keylen, int flag, byte[] indata, int inlen, byte[] outdata);
    int HSReadLabel(int hDev, byte[] mszLabel, int[] lpdwLen);
    int HSWriteLabel(int hDev, byte[] mszLabel);
    
    public static class HS_FILEINFO extends Structure {
        public static class ByValue extends HS_FILEINFO implements Structure.ByValue {
        }
        
        /**
         * NativeLong matches the width of the native C long on the running platform.
         */
        public NativeLong lFileID;
        public NativeLong lDeleteRight;
        public NativeLong lReadRight;
        public NativeLong lWriteRight;
        public NativeLong lFileSize;
        
        public NativeLong lReserved1;
        public NativeLong lReserved2;
    }
    
    public static class HS_FORMATINFO extends Structure {
        public static class ByValue extends HS_FORMATINFO implements Structure.ByValue {
        }
        public String szLabel;
        public String szSOPin;
        public NativeLong lSOPinRetry;
        public String szUserPin;
        public NativeLong lUserPinRetry;
        
        public NativeLong lReserved;
    }
}
