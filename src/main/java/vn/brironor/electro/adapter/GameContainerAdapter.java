/*
 * Adds game requests to a container adapter. createGame nests the given config under "config" in a
 * createGame command sent to the room's own plugin. joinGame records the game id and sends an
 * EsJoinGameRequest through the shared server adapter.
 */
package vn.brironor.electro.adapter;

import com.electrotank.electroserver5.client.api.EsJoinGameRequest;
import com.electrotank.electroserver5.client.extensions.api.value.EsObject;

import vn.brironor.electro.rooms.ElectroRoomInfo;

public class GameContainerAdapter extends ContainerAdapter {

    int joiningGameId;

    public GameContainerAdapter(ElectroRoomInfo config) {
        super(config);
    }
    
    
    public void createGame(EsObject gameConfig){
        EsObject params = new EsObject();
        params.setString("command", "createGame");
        params.setEsObject("config",gameConfig);

        requestNodePlugin(params);
    }
    
    public void joinGame(int gameId){
        joiningGameId=gameId;
        ElectroServerAdapter srv = ElectroServerAdapter.getInstance();
        EsJoinGameRequest request = new EsJoinGameRequest();
        request.setGameId(gameId);
        srv.send(request);
    }
}
