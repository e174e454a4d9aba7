// Stand-in for the deployment platform's HTTP failure type.
package com.ibm.maestro.common.http;

public class HttpException extends Exception {
}
