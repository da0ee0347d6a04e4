// Stands in for the app's back end (not rebuilt here): the running quiz contest, its answers and winners.
package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ContestApi {

    private final BackendServer server;
    private final Data data;
    private final State state;

    ContestApi(BackendServer server) {
        this.server = server;
        this.data = server.data;
        this.state = server.state;
    }

    void register(Map<String, BackendServer.SoapMethod> m) {
        m.put("wsDev_GetRunningContest", this::runningContest);
        m.put("wsDev_SubmitContestAnswer", this::submitAnswer);
        m.put("wsDev_GetContestWiseWinner", this::winners);
    }

    private int answered(String userId, String contestId) {
        int n = 0;
        synchronized (state) {
            for (State.Answer a : state.answers) {
                if (a.contestId.equals(contestId) && a.userId.equals(userId)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** The question the user is on: the first one not yet answered (the last one once all are). */
    private String runningContest(Req r) {
        Json.Obj contest = data.obj("contest");
        List<Json.Obj> questions = contest.arr("questions").objs();
        List<Json.Obj> rows = new ArrayList<>();
        LocalDate today = LocalDate.now(server.clock);
        if (!questions.isEmpty()) {
            int position = Math.min(answered(r.userId(), contest.str("contestId")) + 1, questions.size());
            Json.Obj q = questions.get(position - 1);
            List<String> options = q.arr("options").strs();
            rows.add(Json.obj().with("totalQuestion", String.valueOf(questions.size()))
                    .with("contestPosition", String.valueOf(position)).with("questionAnswer", q.str("answer"))
                    .with("contestId", contest.str("contestId"))
                    .with("contestStartDate", today.minusDays(contest.num("startDaysAgo", 0)).format(Util.DAY))
                    .with("contestEndDate", today.plusDays(contest.num("endDaysAhead", 7)).format(Util.DAY))
                    .with("thumbnail", contest.str("thumbnail")).with("url", contest.str("url"))
                    .with("contestName", q.str("question"))
                    .with("questionA", options.size() > 0 ? options.get(0) : "")
                    .with("questionB", options.size() > 1 ? options.get(1) : "")
                    .with("questionC", options.size() > 2 ? options.get(2) : "")
                    .with("questionD", options.size() > 3 ? options.get(3) : "")
                    .with("contestNumber", contest.str("contestNumber")));
        }
        return Util.result(rows);
    }

    /** Records the answer to the user's current question; whether it is right is judged here (the app's own answerRight is kept as sent). */
    private String submitAnswer(Req r) {
        Json.Obj contest = data.obj("contest");
        List<Json.Obj> questions = contest.arr("questions").objs();
        String userId = r.userId();
        if (!Util.isId(userId) || !contest.str("contestId").equals(r.get("contestId")) || r.get("answerSelected").isEmpty()) {
            return "false";
        }
        synchronized (state) {
            int done = answered(userId, contest.str("contestId"));
            if (done >= questions.size()) {
                return "false";
            }
            Json.Obj q = questions.get(done);
            if (!q.arr("options").strs().contains(r.get("answerSelected"))) {
                return "false";
            }
            State.Answer a = new State.Answer();
            a.userId = userId;
            a.contestId = contest.str("contestId");
            a.position = done + 1;
            a.selected = r.get("answerSelected");
            a.right = q.str("answer").equals(a.selected);
            a.answerRight = r.get("answerRight");
            a.userName = r.get("userName");
            a.userEmail = r.get("userEmail");
            a.time = server.clock.millis();
            state.answers.add(a);
        }
        return "true";
    }

    private String winners(Req r) {
        List<Json.Obj> rows = new ArrayList<>();
        LocalDate today = LocalDate.now(server.clock);
        for (Json.Obj w : data.obj("contest").arr("winners").objs()) {
            rows.add(Json.obj().with("contestNumber", w.str("contestNumber")).with("contestName", w.str("contestName"))
                    .with("contestStartDate", today.minusDays(w.num("daysAgo", 0)).format(Util.DAY) + " 10:00 AM")
                    .with("userName", w.str("userName")).with("userEmail", w.str("userEmail")));
        }
        return Util.result(rows);
    }
}
