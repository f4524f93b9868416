/*
 * Asks the plugin of its configured room for that node's children with a getChildren command and
 * returns the unique id stamped on the request.
 */
package vn.brironor.electro.adapter;

import com.electrotank.electroserver5.client.extensions.api.value.EsObject;

import vn.brironor.electro.rooms.ElectroRoomInfo;

public class ContainerAdapter extends NodeAdapter {

    public ContainerAdapter(ElectroRoomInfo config) {
        super(config);
    }
   
    
    public String getContainerChildren(){
    	EsObject params = new EsObject();
        params.setString("command", "getChildren");
        return this.requestNodePlugin(params);
    }
}
