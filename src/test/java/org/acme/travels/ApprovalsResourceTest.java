/*
 * Drives the approvals REST API through MockMvc in a full Spring Boot context, covering the
 * two-step approval path, task visibility per user and group, skipping a task and unknown ids.
 * Helpers start an instance, list tasks as an identity given as a raw query string, and act on a
 * task with an approved flag in the JSON body.
 */
package org.acme.travels;

import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

@SpringBootTest
@AutoConfigureMockMvc
class ApprovalsResourceTest {

    @Autowired
    private MockMvc mvc;

    private String request() throws Exception {
        String body = mvc.perform(post("/approvals?businessKey=trip").contentType(MediaType.APPLICATION_JSON)
                .content("{\"traveller\": {\"firstName\": \"John\", \"lastName\": \"Doe\"}}"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.traveller.lastName").value("Doe"))
                .andReturn().getResponse().getContentAsString();
        // The id assigned by the engine, read from the start response, keys every later call.
        return JsonPath.read(body, "$.id");
    }

    private ResultActions tasks(String id, String identity) throws Exception {
        return mvc.perform(get("/approvals/" + id + "/tasks?" + identity)).andExpect(status().isOk());
    }

    private String taskId(String id, String identity) throws Exception {
        // Takes the first task listed for that identity, so it assumes the identity sees at least
        // one.
        return JsonPath.read(tasks(id, identity).andReturn().getResponse().getContentAsString(), "$[0].id");
    }

    private ResultActions act(String id, String taskId, String identity, String approved) throws Exception {
        // approved is spliced in unquoted, so callers pass true, false or null as JSON literals.
        return mvc.perform(post("/approvals/" + id + "/tasks/" + taskId + "?" + identity)
                .contentType(MediaType.APPLICATION_JSON).content("{\"approved\": " + approved + "}"));
    }

    @Test
    void twoManagersApproveInTurnAndTheInstanceEnds() throws Exception {
        String id = request();
        mvc.perform(get("/approvals")).andExpect(jsonPath("$[*].id", hasItem(id)));
        String first = taskId(id, "user=manager&group=managers");
        // The manager approves the first-line task and is recorded as approver.
        act(id, first, "user=manager&group=managers", "true")
                .andExpect(jsonPath("$.approver").value("manager")).andExpect(jsonPath("$.firstLineApproval").value(true));
        mvc.perform(get("/approvals/" + id)).andExpect(jsonPath("$.firstLineApproval").value(true));

        String second = taskId(id, "user=mary&group=managers");
        // The manager who approved the first line is refused the second-line task even though they
        // are in managers.
        act(id, second, "user=manager&group=managers", "true").andExpect(status().isForbidden());
        // Mary's rejection completes the task and leaves approver as manager.
        act(id, second, "user=mary&group=managers", "false").andExpect(status().isOk())
                .andExpect(jsonPath("$.approver").value("manager")).andExpect(jsonPath("$.secondLineApproval").value(false));
        // With both tasks done the instance has ended and is no longer found.
        mvc.perform(get("/approvals/" + id)).andExpect(status().isNotFound());
    }

    @Test
    void tasksAreListedOnlyToUsersTheEngineAllows() throws Exception {
        String id = request();
        // An employee outside managers sees no tasks, while a manager sees the first-line task
        // carrying the traveller as a parameter.
        tasks(id, "user=john&group=employees").andExpect(jsonPath("$.length()").value(0));
        tasks(id, "user=mary&group=managers").andExpect(jsonPath("$[0].name").value("firstLineApproval"))
                .andExpect(jsonPath("$[0].parameters.traveller.firstName").value("John"));
        // John, who sees no task, gets 403 when acting on one by its id.
        act(id, taskId(id, "user=manager"), "user=john", "true").andExpect(status().isForbidden());
    }

    @Test
    void skippedTaskMovesTheInstanceOn() throws Exception {
        String id = request();
        // Skipping with a null body records no first-line outcome yet moves the instance on to the
        // second-line task.
        act(id, taskId(id, "user=manager"), "user=manager&phase=skip", "null")
                .andExpect(status().isOk()).andExpect(jsonPath("$.firstLineApproval").doesNotExist());
        tasks(id, "user=mary&group=managers").andExpect(jsonPath("$[0].name").value("secondLineApproval"));
    }

    @Test
    void unknownInstanceIsNotFound() throws Exception {
        mvc.perform(get("/approvals/unknown")).andExpect(status().isNotFound());
        // Both reads and task actions on an unknown id map to 404.
        act("unknown", "task", "user=manager&group=managers", "true").andExpect(status().isNotFound());
    }
}
