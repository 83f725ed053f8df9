/*
 * Stand-in for the hosted site-management service client library (the "zeus" client): only the
 * members the site management client of 009 calls. See com.tableau.zeus.Zeus for the wire format.
 */
package com.tableau.zeus.message;

import org.springframework.http.HttpStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * What every call answers: whether it succeeded, its record, its errors, the page position of a
 * list and the HTTP status of the answer.
 */
public class ZeusResponse<T> {
    private boolean result;
    private T record;
    private List<Error> errors = new ArrayList<>();
    private Pagination pagination = new Pagination();
    private transient HttpStatus httpStatus;

    public boolean isResult() {
        return result;
    }

    public T getRecord() {
        return record;
    }

    public List<Error> getErrors() {
        return errors;
    }

    public List<String> getErrorMessages() {
        return errors.stream().map(Error::getMessage).collect(Collectors.toList());
    }

    public Pagination getPagination() {
        return pagination;
    }

    public HttpStatus getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(HttpStatus httpStatus) {
        this.httpStatus = httpStatus;
    }

    public static class Error {
        private String code;
        private String message;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return code + ": " + message;
        }
    }

    public static class Pagination {
        private Long nextPage;

        /**
         * The number of the next page, or null on the last page.
         */
        public Long nextPage() {
            return nextPage;
        }
    }
}
