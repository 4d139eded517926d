/*
 * Stand-in for the game's web service (PHP scripts on the game's server, which cannot be had): an
 * in-memory HTTP server on the address of R.string.webservice. Every request is a POST with its
 * data in headers; the PATH header names the operation. Answers come only from what was stored.
 */
package servidor;

import com.google.gson.Gson;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServidorJogo {

    private static final String[] NIVEIS = {"facil", "medio", "dificil"};

    private static ServidorJogo servidor;

    private final List<Map<String, Object>> jogadores = new ArrayList<>();
    private final List<Map<String, Object>> hallFama = new ArrayList<>();
    private final List<Map<String, Object>> jogadoresOnLine = new ArrayList<>();
    private final List<Map<String, Object>> partidas = new ArrayList<>();
    private long proximoId = 1;
    private final Gson gson = new Gson();

    public static void main(String[] args) throws IOException {
        iniciar(args.length > 0 ? args[0] : "http://localhost:18080/");
        System.out.println("Servidor do jogo em " + (args.length > 0 ? args[0] : "http://localhost:18080/"));
    }

    /** Starts the server once on the port of the given address (the app's R.string.webservice). */
    public static synchronized void iniciar(String endereco) throws IOException {
        if (servidor != null) {
            return;
        }
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("localhost", URI.create(endereco).getPort()), 0);
        } catch (BindException e) {
            return; // already served by this process (another class loader) or the stand-in's main
        }
        servidor = new ServidorJogo();
        http.createContext("/", exchange -> servidor.atender(exchange));
        http.start();
    }

    private synchronized void atender(HttpExchange exchange) throws IOException {
        Headers h = exchange.getRequestHeaders();
        Object resposta;
        switch (String.valueOf(h.getFirst("PATH"))) {
            case "addJogadorUser": {
                Map<String, Object> jogador = new LinkedHashMap<>();
                jogador.put("id", proximoId++);
                jogador.put("id_facebook", numero(h.getFirst("ID_FACEBOOK")));
                jogador.put("dinheiro", numero(h.getFirst("DINHEIRO")));
                jogador.put("nome_facebook", h.getFirst("NOME_FACEBOOK"));
                jogador.put("nome_user", h.getFirst("NOME_USER"));
                jogador.put("pontos", h.getFirst("PONTOS"));
                jogador.put("data", h.getFirst("DATA"));
                jogador.put("imagem", h.getFirst("IMAGEM"));
                for (String nivel : NIVEIS) {
                    for (int i = 1; i <= 20; i++) {
                        jogador.put(nivel + i, "N");
                    }
                }
                jogadores.add(jogador);
                resposta = List.of(jogador);
                break;
            }
            case "getJogadorUser":
                resposta = buscar(jogadores, "id", numero(h.getFirst("ID_USER")));
                break;
            case "getJogadorFacebook":
                resposta = numero(h.getFirst("ID_FACEBOOK")) == 0 ? List.of()
                        : buscar(jogadores, "id_facebook", numero(h.getFirst("ID_FACEBOOK")));
                break;
            case "updateJogadorUser":
                resposta = atualizar(buscar(jogadores, "id", numero(h.getFirst("ID"))), h);
                break;
            case "updateJogadorFacebook":
                resposta = numero(h.getFirst("ID_FACEBOOK")) == 0 ? List.of()
                        : atualizar(buscar(jogadores, "id_facebook", numero(h.getFirst("ID_FACEBOOK"))), h);
                break;
            case "getJogadores":
                resposta = melhoresPrimeiro(jogadores);
                break;
            case "addHall": {
                Map<String, Object> entrada = new LinkedHashMap<>();
                entrada.put("nome", h.getFirst("NOME"));
                entrada.put("fase", h.getFirst("FASE"));
                entrada.put("pontos", h.getFirst("PONTOS"));
                entrada.put("data", h.getFirst("DATA"));
                entrada.put("imagem", h.getFirst("IMAGEM"));
                hallFama.add(entrada);
                resposta = "sucesso";
                break;
            }
            case "getHallFama":
                resposta = melhoresPrimeiro(hallFama);
                break;
            case "addJogLine": {
                Map<String, Object> online = new LinkedHashMap<>();
                online.put("id", proximoId++);
                online.put("id_facebook", numero(h.getFirst("ID_FACEBOOK")));
                online.put("id_user", numero(h.getFirst("ID_USER")));
                online.put("nome_facebook", h.getFirst("NOME_FACEBOOK"));
                online.put("nome_user", h.getFirst("NOME_USER"));
                online.put("etapa", h.getFirst("ETAPA"));
                online.put("imagem", h.getFirst("IMAGEM"));
                jogadoresOnLine.add(online);
                resposta = "sucesso";
                break;
            }
            case "allPlayerOnLine":
                resposta = jogadoresOnLine;
                break;
            case "addPartidaLine": {
                Map<String, Object> partida = new LinkedHashMap<>();
                partida.put("id_player1", numero(h.getFirst("ID_PLAYER1")));
                partida.put("id_player2", numero(h.getFirst("ID_PLAYER2")));
                partidas.add(partida);
                resposta = "sucesso";
                break;
            }
            case "deleteJogLine":
                jogadoresOnLine.removeIf(online -> online.get("id_facebook").equals(numero(h.getFirst("ID_FACEBOOK")))
                        && online.get("id_user").equals(numero(h.getFirst("ID_USER"))));
                resposta = "sucesso";
                break;
            default:
                resposta = null;
        }
        byte[] corpo = (resposta instanceof String ? (String) resposta : gson.toJson(resposta))
                .getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(resposta == null ? 404 : 200, corpo.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(corpo);
        }
    }

    /** PONTOS sets the total; FACILn, MEDIOn and DIFICILn, when sent, set those flags. */
    private List<Map<String, Object>> atualizar(List<Map<String, Object>> encontrados, Headers h) {
        for (Map<String, Object> jogador : encontrados) {
            if (h.getFirst("PONTOS") != null) {
                jogador.put("pontos", h.getFirst("PONTOS"));
            }
            for (String nivel : NIVEIS) {
                for (int i = 1; i <= 20; i++) {
                    String valor = h.getFirst(nivel.toUpperCase() + i);
                    if (valor != null) {
                        jogador.put(nivel + i, valor);
                    }
                }
            }
        }
        return encontrados;
    }

    private static List<Map<String, Object>> buscar(List<Map<String, Object>> lista, String campo, long valor) {
        List<Map<String, Object>> encontrados = new ArrayList<>();
        for (Map<String, Object> item : lista) {
            if (item.get(campo).equals(valor)) {
                encontrados.add(item);
            }
        }
        return encontrados;
    }

    private static List<Map<String, Object>> melhoresPrimeiro(List<Map<String, Object>> lista) {
        List<Map<String, Object>> ordenada = new ArrayList<>(lista);
        ordenada.sort(Comparator.comparingLong((Map<String, Object> item) -> numero((String) item.get("pontos"))).reversed());
        return ordenada;
    }

    /** A missing, empty or "null" number reads as 0, as the callers compare it with 0. */
    private static long numero(String texto) {
        try {
            return Long.parseLong(texto.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
