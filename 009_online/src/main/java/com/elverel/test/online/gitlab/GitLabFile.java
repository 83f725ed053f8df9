/*
 * Immutable value holding one file's path and content plus the commit author's email and name. All
 * four are set once by the constructor and only read back through the getters.
 */
package com.elverel.test.online.gitlab;

/**
 * A file to commit to a GitLab repository, with the author of the commit.
 */
public class GitLabFile {
    private final String m_filePath;
    private final String m_authorEmail;
    private final String m_authorName;
    private final String m_content;

    /**
     * No argument is checked, so a null is stored and later returned as is.
     */
    public GitLabFile(String filePath, String authorEmail, String authorName, String content) {
        m_filePath = filePath;
        m_authorEmail = authorEmail;
        m_authorName = authorName;
        m_content = content;
    }

    public String getFilePath() {
        return m_filePath;
    }

    public String getAuthorEmail() {
        return m_authorEmail;
    }

    public String getAuthorName() {
        return m_authorName;
    }

    public String getContent() {
        return m_content;
    }
}
