/*
 * Maps a kernel status code to a readable error message.
 */
package valviza.gserver;

public interface IKernelErrorMessageService {
    String errorCodeToString(int status);
}
