#define CAN_VERSION 1
#define CAN_BAUDRATE ${baudrate}
#define CAN_NODE_ID ${nodeId}
