/*
 * Stand-in for the GitLab server (REST API v4) that holds the site and user templates: one project
 * whose repository is a folder of the stand-in, read on each call. It answers the project lookup,
 * the repository archive (tar.gz), the repository tree and the repository files, for requests
 * that carry the project's access token.
 */
package com.elverel.standin.online;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.codec.digest.DigestUtils;

class GitLabStandIn implements HttpHandler {
    private static final String PROJECT_ID = "1";

    private final String m_token;
    private final String m_project;
    private final String m_branch;
    private final Path m_projectDir;

    GitLabStandIn(Properties settings) {
        m_token = settings.getProperty("gitlab.token");
        m_project = settings.getProperty("gitlab.project");
        m_branch = settings.getProperty("gitlab.branch");
        m_projectDir = Paths.get(settings.getProperty("gitlab.projectDir")).toAbsolutePath().normalize();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            // /api/v4/projects/{id or namespace/name}[/repository/...]
            String[] path = OnlineStandIn.pathSegments(exchange, 2);
            Map<String, String> query = OnlineStandIn.queryParameters(exchange);
            // Only the PRIVATE-TOKEN header is checked here, whereas GitLab also takes the token
            // as an OAuth Bearer Authorization header or a private_token query parameter; both of
            // those get 401 from this stub.
            if (m_token == null || !m_token.equals(exchange.getRequestHeaders().getFirst("PRIVATE-TOKEN"))) {
                OnlineStandIn.sendJson(exchange, 401, Map.of("message", "401 Unauthorized"));
            } else if (path.length < 2 || !path[0].equals("projects") || !(path[1].equals(PROJECT_ID) || path[1].equals(m_project))
                    || !exchange.getRequestMethod().equals("GET")) {
                OnlineStandIn.sendJson(exchange, 404, Map.of("message", "404 Project Not Found"));
            } else if (path.length == 2) {
                // GitLab returns many more project fields; this stub gives only these four.
                OnlineStandIn.sendJson(exchange, 200, Map.of("id", Integer.parseInt(PROJECT_ID), "path_with_namespace", m_project,
                        "name", m_project.substring(m_project.lastIndexOf('/') + 1), "default_branch", m_branch));
            } else if (path.length == 4 && path[2].equals("repository") && path[3].equals("archive.tar.gz")) {
                // Any sha or path query parameters are ignored, unlike GitLab: the archive is
                // always the whole folder as it is now.
                sendArchive(exchange);
            } else if (path.length == 4 && path[2].equals("repository") && path[3].equals("tree")) {
                sendTree(exchange, query);
            } else if (path.length == 5 && path[2].equals("repository") && path[3].equals("files")) {
                sendFile(exchange, path[4], query.get("ref"));
            } else {
                OnlineStandIn.sendJson(exchange, 404, Map.of("message", "404 Not Found"));
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * The whole repository as a gzipped tar, every entry under one top folder named like GitLab's:
     * {project}-{branch}-{commit}/.
     */
    private void sendArchive(HttpExchange exchange) throws IOException {
        String name = String.format("%s-%s-%s", m_project.substring(m_project.lastIndexOf('/') + 1), m_branch, commitId());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(new GZIPOutputStream(bytes));
             Stream<Path> files = Files.walk(m_projectDir)) {
            tar.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
            for (Path file : files.sorted().collect(Collectors.toList())) {
                String relative = m_projectDir.relativize(file).toString().replace('\\', '/');
                TarArchiveEntry entry = new TarArchiveEntry(file.toFile(), relative.isEmpty() ? name + "/" : name + "/" + relative);
                tar.putArchiveEntry(entry);
                if (Files.isRegularFile(file)) {
                    tar.write(Files.readAllBytes(file));
                }
                tar.closeArchiveEntry();
            }
        }
        exchange.getResponseHeaders().set("Content-Disposition", String.format("attachment; filename=\"%s.tar.gz\"", name));
        OnlineStandIn.send(exchange, 200, "application/octet-stream", bytes.toByteArray());
    }

    /**
     * The entries under a folder of the repository (all levels when recursive), one page at a time,
     * with GitLab's paging headers.
     */
    private void sendTree(HttpExchange exchange, Map<String, String> query) throws IOException {
        Path dir = m_projectDir.resolve(query.getOrDefault("path", "")).normalize();
        if (!dir.startsWith(m_projectDir) || !Files.isDirectory(dir) || !m_branch.equals(query.getOrDefault("ref", m_branch))) {
            OnlineStandIn.sendJson(exchange, 404, Map.of("message", "404 Tree Not Found"));
            return;
        }
        List<Map<String, String>> items;
        try (Stream<Path> files = "true".equals(query.get("recursive")) ? Files.walk(dir) : Files.list(dir)) {
            items = files.filter(f -> !f.equals(dir)).sorted().map(f -> {
                Map<String, String> item = new LinkedHashMap<>();
                String relative = m_projectDir.relativize(f).toString().replace('\\', '/');
                // GitLab's id is the git object hash, which changes with the content; this stub
                // hashes the relative path, so an id stays the same when a file is edited.
                item.put("id", DigestUtils.sha1Hex(relative));
                item.put("name", f.getFileName().toString());
                item.put("type", Files.isDirectory(f) ? "tree" : "blob");
                item.put("path", relative);
                item.put("mode", Files.isDirectory(f) ? "040000" : "100644");
                return item;
            }).collect(Collectors.toList());
        }
        // GitLab caps per_page at 100; this stub takes any value.
        int perPage = Integer.parseInt(query.getOrDefault("per_page", "20"));
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        int totalPages = Math.max(1, (items.size() + perPage - 1) / perPage);
        exchange.getResponseHeaders().set("X-Page", String.valueOf(page));
        exchange.getResponseHeaders().set("X-Per-Page", String.valueOf(perPage));
        exchange.getResponseHeaders().set("X-Total", String.valueOf(items.size()));
        exchange.getResponseHeaders().set("X-Total-Pages", String.valueOf(totalPages));
        exchange.getResponseHeaders().set("X-Next-Page", page < totalPages ? String.valueOf(page + 1) : "");
        exchange.getResponseHeaders().set("X-Prev-Page", page > 1 ? String.valueOf(page - 1) : "");
        OnlineStandIn.sendJson(exchange, 200, items.subList(Math.min((page - 1) * perPage, items.size()), Math.min(page * perPage, items.size())));
    }

    private void sendFile(HttpExchange exchange, String filePath, String ref) throws IOException {
        Path file = m_projectDir.resolve(filePath).normalize();
        // A missing ref gives 404 here; GitLab rejects it with 400.
        if (!file.startsWith(m_projectDir) || !Files.isRegularFile(file) || !m_branch.equals(ref)) {
            OnlineStandIn.sendJson(exchange, 404, Map.of("message", "404 File Not Found"));
            return;
        }
        byte[] content = Files.readAllBytes(file);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("file_name", file.getFileName().toString());
        answer.put("file_path", filePath);
        answer.put("size", content.length);
        answer.put("encoding", "base64");
        answer.put("content", Base64.getEncoder().encodeToString(content));
        answer.put("ref", ref);
        // GitLab's blob_id is the git blob hash, which covers a header as well as the content;
        // this stub hashes the content alone.
        answer.put("blob_id", DigestUtils.sha1Hex(content));
        // commitId gives 8 hex characters, where GitLab gives full 40-character commit hashes.
        answer.put("commit_id", commitId());
        answer.put("last_commit_id", commitId());
        OnlineStandIn.sendJson(exchange, 200, answer);
    }

    /**
     * The repository has no history: its one commit is named after the folder path.
     */
    private String commitId() {
        return DigestUtils.sha1Hex(m_projectDir.toAbsolutePath().toString()).substring(0, 8);
    }
}
